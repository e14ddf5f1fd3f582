package telnera.ui.activity;

import android.app.Activity;

public class MURP_Interflow_From_Group_Member extends Activity implements IMurpActivity {

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}
}
