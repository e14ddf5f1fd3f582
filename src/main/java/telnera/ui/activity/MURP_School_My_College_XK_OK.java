package telnera.ui.activity;

import android.app.Activity;

public class MURP_School_My_College_XK_OK extends Activity implements IMurpActivity {

	public static int errorCode = 0;

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}
}
