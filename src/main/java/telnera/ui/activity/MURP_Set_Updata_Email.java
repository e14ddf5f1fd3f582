package telnera.ui.activity;

import android.app.Activity;

public class MURP_Set_Updata_Email extends Activity implements IMurpActivity {

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}
}
