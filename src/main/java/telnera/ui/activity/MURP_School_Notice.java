package telnera.ui.activity;

import android.app.Activity;

public class MURP_School_Notice extends Activity implements IMurpActivity {

	/**
	 * 通知页面读取的状态 0成功 -1无数据 -2获取失败 -3网络差
	 */
	public static int errorCode = 0;

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}
}
