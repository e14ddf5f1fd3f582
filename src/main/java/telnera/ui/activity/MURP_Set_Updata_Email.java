package telnera.ui.activity;

import android.app.Activity;

public class MURP_Set_Updata_Email extends Activity implements IMurpActivity {

	public static int errorCode = 0;

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}
}
