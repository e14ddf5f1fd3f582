/*
 * Collects phone, email and QQ after a first login and lets the user pick an avatar image to
 * upload; both go to MURP_Main_Service as tasks and come back through refresh. Tapping the avatar
 * opens a content picker, onActivityResult turns the returned Uri into a file path and queues the
 * upload, and refresh tells the two results apart by param[0]. The picked file is kept in a field
 * so that a successful upload can be shown without asking the picker again.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;

/**
 * 首次登录后完善个人信息：手机号、邮箱、QQ（任务 62），点头像选图上传（任务 122）
 */
public class MURP_Login_Register_UserInfo extends Activity implements IMurpActivity {

	public static int errorCode = 0;

	private ImageView avatar;
	/**
	 * File chosen most recently; set in onActivityResult before the upload task is queued, and
	 * read in refresh to display the uploaded image.
	 */
	private File picked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murp_main_userinfo);
		MURP_Main_Service.allActivity.add(this);
		init();
	}

	@Override
	public void init() {
		avatar = (ImageView) findViewById(R.id.murp_default_avatar);
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0);
			}
		});
		findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = ((EditText) findViewById(R.id.phonenum)).getText().toString().trim();
				String mail = ((EditText) findViewById(R.id.email)).getText().toString().trim();
				// Only phone and email are required; QQ is optional and is sent even when empty.
				if (phone.length() == 0 || mail.length() == 0) {
					Toast.makeText(MURP_Login_Register_UserInfo.this, "请填写手机号和邮箱", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("mcid", MURP_Main_Service.mcid);
				param.put("mphone", phone);
				param.put("mail", mail);
				param.put("qq", ((EditText) findViewById(R.id.qq)).getText().toString().trim());
				MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_SENDUSERINFO, param));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a picker that returns no Uri, ends here with no task queued.
		if (resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		Uri uri = data.getData();
		String path = uri.getPath();
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		picked = new File(path);
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The path is split into folder and name, e.g. /sdcard/a.jpg gives /sdcard and a.jpg.
		param.put("filepath", picked.getParent());
		param.put("filename", picked.getName());
		MURP_Main_Service.newTask(new MURP_Task(MURP_Task.mURPTask_USERINFO_UPDATA_AVATAR, param));
	}

	/**
	 * 0 个人信息提交结果，1 头像上传结果："true" 成功
	 */
	@Override
	public void refresh(Object... param) {
		// Comparing from the literal keeps a null result from throwing and counts it as a failure.
		boolean ok = "true".equals(param[1]);
		if ((Integer) param[0] == 1) {
			Toast.makeText(this, ok ? "头像上传成功" : "头像上传失败", Toast.LENGTH_SHORT).show();
			if (ok)
				avatar.setImageBitmap(BitmapFactory.decodeFile(picked.getPath()));
		} else if (ok) {
			Toast.makeText(this, "个人信息已保存", Toast.LENGTH_SHORT).show();
			finish();
		} else
			Toast.makeText(this, String.valueOf(param[1]), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		MURP_Main_Service.allActivity.remove(this);
		super.onDestroy();
	}
}
