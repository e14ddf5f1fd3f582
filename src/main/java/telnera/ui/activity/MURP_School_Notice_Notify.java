package telnera.ui.activity;

import android.app.Activity;

public class MURP_School_Notice_Notify extends Activity implements IMurpActivity {

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}
}
