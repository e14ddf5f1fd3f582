package telnera.ui.activity;

import android.app.Activity;

public class MURP_Interflow_From_Group extends Activity implements IMurpActivity {

	public static int mbid = 0;
	public static int nowpage = 1;
	public static boolean isjoin = false;

	public static void Connectionclose() {
	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}
}
