/*
 * Shows a web page inside a WebView, using the title, url, type and redirect extras from the
 * launching intent. onCreate picks the address from the type extra and shows a progress dialog,
 * which the WebViewClient dismisses when a page finishes loading. The WebChromeClient swaps the
 * WebView for a full-screen video container in landscape and later swaps it back. inCustomView,
 * hideCustomView, the back key and onDestroy all read the shared xCustomView field to decide
 * whether to leave full screen before doing anything else. WebView timers pause and resume with
 * the activity, and onDestroy tears the WebView down.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import telnera.logic.MURP_Main_Service;
import telnera.ui.R;

/**
 * Description:  登陆mooc平台所使用的web进行显示的页面。
 */
public class MURP_Mooc_Web extends Activity{
	private ProgressDialog pd;
	
	private Context context;
	
	private WebView webView;
	
	private TextView murp_mooc_web_title;
	
	private Button murp_mooc_web_back;
	
	// 课程网站地址：系统属性 telnera.mooc.web 指向本机的替身服务器，缺省为原地址
	private String schoolurl = System.getProperty("telnera.mooc.web", "http://203.0.113.10:8096/");
	
	private String url;
	
	private String title;
	
	private String temporaryURL;
	
	private String type;
	
	private String redirect;
	
	/**
	 * Non-null exactly while a full-screen view from the chrome client is attached to
	 * video_fullView, which is the condition inCustomView tests.
	 */
	private View xCustomView;
	
	/**
	 * Saved together with xCustomView and invoked when full screen ends, so the WebView learns its
	 * custom view is gone.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	
	private FrameLayout video_fullView;//全屏时视频加载view

	private myWebChromeClient xwebchromeclient;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		Bundle b = this.getIntent().getExtras();
		title = b.getString("title");
		temporaryURL = b.getString("url");
		// The type extra must be present, because a null type throws at the equals call below.
		type = b.getString("type");
		redirect = b.getString("redirect");

		// type为"0"时不设置url
		if (!type.equals("0")) {
			// Type "1" uses the url extra as given and type "2" builds a login address; any other
			// value except "0" loads a blank page. With "0", no branch runs and url keeps its
			// default null.
			if (type.equals("1")) {
			url = temporaryURL;
			}
			else if (type.equals("2")) {
			// Joins schoolurl, the mobile_login path, the static umcid and password from
			// MURP_Main_Service, and the redirect after "path_redirect=/"; a redirect of
			// "course/5" ends the address with "&path_redirect=/course/5".
			url = schoolurl
					+ "mobile_login?username="
					+ MURP_Main_Service.umcid
					+ "&password=" + MURP_Main_Service.password + "&path_redirect=/"
					+ redirect;
			}
			else { 
			url = "about:blank";
			}
		}
		setContentView(R.layout.murp_mooc_web);
		// pd is always null on a new instance, so this creates the dialog that onPageFinished
		// later dismisses.
		if (pd == null) {
			pd = new ProgressDialog(context);
		}
		pd.setMessage("页面加载中...");
		pd.show();
		
		murp_mooc_web_title = (TextView) findViewById(R.id.murp_mooc_web_title);
		murp_mooc_web_title.setText(title);
		murp_mooc_web_back = (Button) findViewById(R.id.murp_mooc_web_back);
		murp_mooc_web_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.murp_mooc_web_view);
		
		video_fullView = (FrameLayout) findViewById(R.id.murp_mooc_web_fullView);
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(true);//屏幕缩放控制
		ws.setUseWideViewPort(true); //将图片调整到合适的大小
		ws.setLoadWithOverviewMode(true); // 图片与屏幕即合
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		//geolocation
		ws.setGeolocationEnabled(true);
		// The geolocation database goes in a folder under external storage named by the AudioPath
		// string resource.
		ws.setGeolocationDatabasePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +getString(R.string.AudioPath));

		ws.setDomStorageEnabled(true);
		ws.setSupportMultipleWindows(true);
		xwebchromeclient = new myWebChromeClient();
		webView.setWebChromeClient(xwebchromeclient);
		webView.setWebViewClient(new myWebViewClient());
		// Both clients are attached before this first load, so its onPageFinished dismisses the
		// progress dialog.
		webView.loadUrl(url);
	}
	
	public boolean inCustomView() {
		return (xCustomView != null);
	}
	
	/**
	 * The chrome client's hide returns early when nothing is full screen, so the request for
	 * portrait is made in both cases.
	 */
	public void hideCustomView() {
		if(xwebchromeclient != null) {
			xwebchromeclient.onHideCustomView();
		}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.resumeTimers();
		}
		// Landscape is kept only if it was requested, which onShowCustomView does for full-screen
		// video; any other request is reset to portrait.
		if(this.getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			// pauseTimers acts on every WebView in the process, which is why onResume has to call
			// resumeTimers again.
			webView.pauseTimers();
		}
	}

	public class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each navigation in this same WebView instead of passing it to another app.
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			// Runs on every page that finishes loading, including later navigations, not only the
			// first one.
			pd.dismiss();
		}
	};

	public class myWebChromeClient extends WebChromeClient {
		private View xprogressvideo;
		// 播放网络视频时全屏会被调用的方法
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// Only one full-screen view is held at a time: if one is already showing, the new one
			// is refused at once through its own callback.
			MURP_Mooc_Web.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			webView.setVisibility(View.INVISIBLE);
			if (xCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				video_fullView.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				video_fullView.setVisibility(View.VISIBLE);
			}
		}

		// 视频播放退出全屏会被调用的
		@Override
		public void onHideCustomView() {
			// Returning when nothing is full screen means a repeated hide from the back key,
			// hideCustomView or onDestroy does nothing.
			if (xCustomView == null) {
				return;
			}
			// Hide the custom view.
			MURP_Mooc_Web.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			video_fullView.removeView(xCustomView);
			xCustomView = null;
			video_fullView.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			// Show the content view.
			webView.setVisibility(View.VISIBLE);
		}

		// 视频加载时进程loding
		@Override
		public View getVideoLoadingProgressView() {
			// The loading view is inflated only once and then reused for every video.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater
						.from(MURP_Mooc_Web.this);
				xprogressvideo = inflater.inflate(R.layout.video_loading_progress,
						null);
			}
			return xprogressvideo;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null) pd.dismiss();
		try {
			// Full screen is left first so the video view is detached and its callback runs before
			// the container is cleared. The clients are set to null before destroy so no more
			// callbacks reach this activity; any exception only shows a toast.
			if (inCustomView()) {
				hideCustomView();
			}else if(webView != null){
				webView.loadUrl("about:blank");
			}
			if(video_fullView != null){
				video_fullView.removeAllViews();
			}
			if (webView != null) {
				webView.loadUrl("about:blank");
				webView.stopLoading();
				webView.setWebChromeClient(null);
				webView.setWebViewClient(null);
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {
			Toast.makeText(this,"退出MURP_Mooc_Web异常了！",Toast.LENGTH_LONG).show();
		}
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		finish();
		
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves full screen, then steps back in the page history, and finishes the
        // activity only when there is no history left.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	if (inCustomView()) hideCustomView();//先退出全屏
        	else if (webView.canGoBack()) webView.goBack();//再回到上一页
        	else finish();
        }
		// Returns false for every key, back included, and never calls the superclass handler.
		return false;
	}
}
