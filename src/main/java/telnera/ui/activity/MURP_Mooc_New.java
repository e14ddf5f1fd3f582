/*
 * Lets the user compose and post a discussion topic for a chosen course. It first queues a
 * course-list task with MURP_Main_Service, which answers through refresh; the first parameter
 * picks the case (-100 load failure, 0 course list, 1 image upload result, 2 post result) and the
 * static errorCode carries the status. Once courses arrive, the compose layout is built and a
 * popup list picks the course id. An optional picture goes through camera or gallery, a crop
 * activity, a 3.5x scale, a JPEG save on external storage and an upload task. courseid, imagepath,
 * bitmap, present and progressDialog are shared across these callbacks, so a post carries a
 * picture only after case 1 has stored the returned file name in imagepath.
 */
package telnera.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import telnera.db.MURP_Click_Sum;
import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_Mooc_List_Pull_Down_Adapter;
import telnera.util.custom.Custom_MD5;
import telnera.util.custom.Custom_String;

/**
 * Implements IMurpActivity so the service can reach it through init and refresh; onCreate adds the
 * instance to MURP_Main_Service.allActivity and onDestroy removes it.
 */
public class MURP_Mooc_New extends Activity implements IMurpActivity {
	private RelativeLayout murp_mooc_connect_title_bar, murp_mooc_search_main_spinnerid;
	private TextView murp_mooc_connect_title_bar_text, textView;
	private Button murp_mooc_new_back, murp_mooc_new_next, refreshButton;
	private EditText murp_mooc_new_connect_title_text, murp_mooc_new_edit_text;
	private ImageView murp_mooc_new_image, murp_mooc_new_image_text;
	private ListView listView;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private MURP_Mooc_List_Pull_Down_Adapter adapterpop;
	private ProgressBar progressBar;
	private ArrayList<String> alist;
	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Set to a new random number string each time a cropped picture is saved, just before the
	 * upload task is queued; it is public static, so it is readable outside this class.
	 */
	public static String random;

	private String courseid = "", body;
	/**
	 * One-entry defaults used until the course list loads; init treats a length of 1 or less as
	 * "not loaded yet" and requests the list again.
	 */
	private String[] course_name = { "默认" }, course_id = { "org/01/01" };
	/**
	 * Photo and album are the request codes passed to startActivityForResult, and they also equal
	 * the index of "拍照" and "相册" in the chooser dialog.
	 */
	private final int Photo = 1;
	private final int album = 0;
	/**
	 * Remembers which picker was launched last (-1 before any), because onActivityResult branches
	 * on it rather than only on the request code.
	 */
	private int present = -1;
	/**
	 * Status for the current refresh call; refresh resets it to 0 at the end, so a nonzero value
	 * affects only one callback.
	 */
	public static int errorCode;
	private Bitmap bitmap = null;
	/**
	 * An empty imagepath means no uploaded picture, and it is sent as pic_url in that state; case
	 * 1 of refresh fills it with the name returned by the upload.
	 */
	private String title, imagepath = "";
	private String sdpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.murp_mooc_connect_title);
		title = "发表讨论";
		murp_mooc_connect_title_bar = (RelativeLayout) findViewById(R.id.murp_mooc_connect_title_bar);
		murp_mooc_connect_title_bar.setVisibility(View.VISIBLE);
		murp_mooc_connect_title_bar_text = (TextView) findViewById(R.id.murp_mooc_connect_title_bar_text);
		murp_mooc_connect_title_bar_text.setText(title);
		murp_mooc_new_back = (Button) findViewById(R.id.murp_mooc_connect_title_bar_back);
		murp_mooc_new_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls onDestroy directly, which releases the bitmap, removes the activity from
				// allActivity and calls finish().
				onDestroy();
			}
		});
		// Root of external storage; the picture folders below are built on this path.
		sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		init();
		MURP_Main_Service.allActivity.add(this);
	}

	@Override
	public void init() {
		// Runs on first start and again from the retry buttons; with the defaults still in place
		// it queues the MOOC_THEME task, and the result comes back as refresh(0, list).
		if (course_id.length <= 1) {
			HashMap<String, String> tparam = new HashMap<String, String>();
			MURP_Task task = new MURP_Task(MURP_Task.mURPTask_MOOC_THEME,
					tparam);
			MURP_Main_Service.newTask(task);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The preview is cleared before the bitmap is recycled, so the ImageView no longer draws a
		// recycled bitmap.
		try {
			murp_mooc_new_image = (ImageView) findViewById(R.id.murp_mooc_new_image);
			if (murp_mooc_new_image != null) murp_mooc_new_image.setImageBitmap(null);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
		} catch (Exception e) {
			Toast.makeText(context, "手机内存不足，释放图片出现异常！", 5000).show();
		}
		// Deregisters and finishes even if releasing the image threw.
		MURP_Main_Service.allActivity.remove(this);
		finish();
		super.onDestroy();
	}

	@Override
	public void refresh(Object... param) {
		// Any callback ends whatever the progress dialog was waiting for, so it is dismissed
		// before the case is chosen.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// param[0] must be an Integer; param[1] is a list in cases 0 and 2 and a file name String
		// in case 1.
		int index = (Integer) param[0];
		switch (index) {
		// Load failure: rebuilds the title layout and shows a retry button, which calls init again
		// and swaps itself for the spinner.
		case -100:
			// 刷新数据失败的界面
			setContentView(R.layout.murp_mooc_connect_title);
			((RelativeLayout) findViewById(R.id.murp_mooc_connect_title_bar))
					.setVisibility(View.VISIBLE);
			murp_mooc_connect_title_bar_text = (TextView) findViewById(R.id.murp_mooc_connect_title_bar_text);
			murp_mooc_connect_title_bar_text.setText(title);
			murp_mooc_new_back = (Button) findViewById(R.id.murp_mooc_connect_title_bar_back);
			murp_mooc_new_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onDestroy();
				}
			});
			progressBar = (ProgressBar) findViewById(R.id.murp_mooc_connect_title_content_progress);
			progressBar.setVisibility(View.GONE);
			((TextView) findViewById(R.id.murp_mooc_connect_title_content_text))
					.setText("获取数据失败");
			refreshButton = (Button) findViewById(R.id.murp_mooc_connect_title_content_refresh);
			refreshButton.setVisibility(View.VISIBLE);
			refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					init();
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
						refreshButton.setVisibility(View.GONE);
					}
				}
			});
			// 提示用户重新刷新
			Toast.makeText(this, "获取数据失败,请稍后再试!", 2000).show();
			break;
		// A course list with errorCode 0 but no entries leaves the current layout unchanged; a
		// nonzero errorCode shows the failure layout.
		case 0:
			// 获取课程的回调
			if (errorCode == 0) {
				@SuppressWarnings("unchecked")
				List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
				// 更新界面数据
				if (list != null && list.size() > 0) {
					// Both arrays are replaced together and kept the same length, so index i of
					// course_name and course_id refers to the same course.
					int size = list.size();
					course_name = new String[size];
					course_id = new String[size];
					for (int i = 0; i < size; i++) {
						course_name[i] = list.get(i).get("course_name")
								.toString();
						course_id[i] = list.get(i).get("course_id").toString();
					}
					// All later view lookups in this case depend on the compose layout being set
					// here.
					View viewToLoad = LayoutInflater.from(context).inflate(
							R.layout.murp_mooc_new, null);
					setContentView(viewToLoad);
					murp_mooc_connect_title_bar_text = (TextView) findViewById(R.id.murp_mooc_new_title);
					murp_mooc_connect_title_bar_text.setText(title);
					murp_mooc_new_back = (Button) findViewById(R.id.murp_mooc_new_back);
					murp_mooc_new_back.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onDestroy();
						}
					});
					murp_mooc_new_next = (Button) findViewById(R.id.murp_mooc_new_next);
					murp_mooc_new_next.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							title = murp_mooc_new_connect_title_text.getText()
									.toString();
							body = murp_mooc_new_edit_text.getText()
									.toString();
							if (title.equals("")) {
								Toast.makeText(context,
										"很抱歉，帖子标题不能为空哦！请仔细检查",
										Toast.LENGTH_LONG).show();
							} else if (body.equals("")) {
								Toast.makeText(context,
										"很抱歉，帖子正文不能为空哦！请仔细检查",
										Toast.LENGTH_LONG).show();
							} else {
								// The dialog is created once and reused for loading, uploading and
								// posting messages.
								if (progressDialog == null) {
									progressDialog = new ProgressDialog(context);
								}
								progressDialog.setMessage("正在提交，请稍后！");
								progressDialog.show();
								HashMap<String, String> tparam = new HashMap<String, String>();
								tparam.put("course_id", courseid);
								tparam.put("title", title);
								tparam.put("body", body);
								tparam.put("pic_url", imagepath);
								MURP_Task task = new MURP_Task(
										MURP_Task.mURPTask_MOOC_THEME_SEND, tparam);
								MURP_Main_Service.newTask(task);
								// Cleared once the send is queued, so a later post carries no
								// picture unless a new upload succeeds first.
								imagepath = "";
							}
						}
					});

					textView = (TextView) findViewById(R.id.murp_mooc_new_main_text);
					alist = new ArrayList<String>();
					for (int i = 0; i < course_name.length; i++) {
						alist.add(course_name[i]);
					}
					adapterpop = new MURP_Mooc_List_Pull_Down_Adapter(this,
							alist);
					// The first course is preselected, so courseid is never empty after a list
					// with at least one entry.
					textView.setText((CharSequence) adapterpop.getItem(0));
					courseid = course_id[0];
					murp_mooc_search_main_spinnerid = (RelativeLayout) findViewById(R.id.murp_mooc_new_connect_regional_layout);
					murp_mooc_search_main_spinnerid
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									showWindow(v);
								}
							});
				// The title and body fields are read when the next button is clicked, so they must
				// be assigned before any click.
				murp_mooc_new_connect_title_text = (EditText) findViewById(R.id.murp_mooc_new_connect_title_text);
				murp_mooc_new_edit_text = (EditText) findViewById(R.id.murp_mooc_new_edit_text);
				murp_mooc_new_image_text = (ImageView) findViewById(R.id.murp_mooc_new_image_text);
				murp_mooc_new_image_text
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MURP_Click_Sum.Insert_Click(
										"s_set_avatar", context);
								DialogInterface.OnClickListener ol = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int item) {
										// Pictures are only picked while external storage is
										// mounted; otherwise only a toast is shown.
										if (Environment
												.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											File f = new File(sdpath + "/murp");
											if (!f.exists()) {
												f.mkdirs();
											}
											// The dialog index is used directly: 1 launches the
											// camera, any other index opens the gallery chooser.
											if (item == 1) {
												Intent intent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												startActivityForResult(intent,
														Photo);
												present = Photo;
											} else {
												Intent intent = new Intent();
												intent.setAction(Intent.ACTION_GET_CONTENT);
												intent.setType("image/*");
												startActivityForResult(
														Intent.createChooser(
																intent, "请选择图片"),
														album);
												present = album;
											}
											// The loading dialog stays up until onActivityResult
											// cancels it.
											if (progressDialog == null) {
												progressDialog = new ProgressDialog(
														context);
											}
											progressDialog.setMessage("加载中，请稍后！");
											progressDialog.show();
										} else {
											Toast.makeText(context, "请先插入SD卡",
													Toast.LENGTH_LONG).show();
										}
									}
								};
								// Order matters: index 0 is the album and index 1 is the camera,
								// matching the album and Photo codes.
								final CharSequence[] items = { "相册", "拍照" };
								AlertDialog dlg = new AlertDialog.Builder(
										context).setTitle("选择图片")
										.setItems(items, ol).create();
								dlg.show();
							}
						});
				}
			} else {
				// 刷新数据失败的界面
				setContentView(R.layout.murp_mooc_connect_title);
				progressBar = (ProgressBar) findViewById(R.id.murp_mooc_connect_title_content_progress);
				progressBar.setVisibility(View.GONE);
				((TextView) findViewById(R.id.murp_mooc_connect_title_content_text))
						.setText("获取数据失败");
				refreshButton = (Button) findViewById(R.id.murp_mooc_connect_title_content_refresh);
				refreshButton.setVisibility(View.VISIBLE);
				refreshButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						init();
						if (progressBar != null) {
							progressBar.setVisibility(View.VISIBLE);
							refreshButton.setVisibility(View.GONE);
						}
					}
				});
				Toast.makeText(MURP_Mooc_New.this, "获取数据失败,请稍后再试!", 2000)
						.show();
			}
			break;
		// 上传图片的回调
		case 1:
			// An empty file name from the upload task means failure.
			String filename = (String) param[1];
			if (!filename.equals("")) {
				imagepath = filename;
				// The preview shows the scaled bitmap that was saved and uploaded in
				// onActivityResult.
				murp_mooc_new_image = (ImageView) findViewById(R.id.murp_mooc_new_image);
				murp_mooc_new_image.setImageBitmap(bitmap);
				Toast.makeText(context, "图片上传成功！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "很抱歉，上传图片失败，请重新上传",
						Toast.LENGTH_LONG).show();
				imagepath = "";
			}
			break;
		case 2:
			// A "post" value of "ok" closes the screen. Error codes other than 0, -5 and -6 show no
			// message.
			if (errorCode == 0) {
				// 更新界面
				@SuppressWarnings("unchecked")
				List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
				// Only the "post" value of the first row is checked; an empty or null list falls
				// through to the generic failure toast.
				String Result = list != null && list.size() > 0 ? String.valueOf(list.get(0).get("post")) : "";
				if (list != null && Result.equals("ok")) {
					Toast.makeText(context, "发帖成功！", 5000).show();
					onDestroy();
				} else if (list != null && Result.equals("param error")) {
					Toast.makeText(context, "很遗憾，参数携带不全", 5000).show();
				} else {
					Toast.makeText(context, "很遗憾，发帖失败，请稍后再试！", 5000).show();
				}
			} else if (errorCode == -5) {
				// 提示用户错误
				Toast.makeText(context, "很遗憾，参数携带不全", 5000).show();
			} else if (errorCode == -6) {
				// 提示用户错误
				Toast.makeText(context, "登录信息错误！", 5000).show();
			}
			break;
		default:
			break;
		}
		// Runs after every case, including the default one.
		errorCode = 0;
	}

	/**
	 * Builds decode options for a full-size decode: the first pass only reads the bounds, then
	 * RGB_565 at 2 bytes per pixel with a sample size of 1 is used for the real decode.
	 */
	private static BitmapFactory.Options setBitmapOption(String file) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opt);
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;
		// Must be false again, or decodeStream would return no bitmap and only fill in the sizes.
		opt.inJustDecodeBounds = false;
		return opt;
	}

	/**
	 * Hands the image URI to the system crop activity; its result goes back to onActivityResult
	 * with request code 2.
	 */
	public void startPhotoZoom(Uri uri) {
		// Closes the picker's loading dialog before a new one is shown for the crop.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// The crop result comes back under request code 2 with the bitmap in the "data" extra,
		// because return-data is true. The 2:3 frame matches the 400 x 600 output.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/png");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 600);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage("加载中，请稍后！");
		progressDialog.show();
	}

	/**
	 * Handles three results: the crop (code 2), a camera shot (present == Photo) and a gallery
	 * pick (present == album).
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, cancelled or not, ends the loading dialog that the picker or crop opened.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// A null intent returns early with a toast, so later code can read its extras and data
		// without a null check.
		if (data == null) {
			Toast.makeText(this, "无法读取图片，可能是图片过大或格式不对，请换张图片再次尝试！",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Other result codes do nothing.
		if (resultCode == RESULT_OK) {
			try {
				// 获取sd状态
				String sdStatus = Environment.getExternalStorageState();
				// 判断sd卡是否存在
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "无法读取你的SD存储卡", Toast.LENGTH_LONG).show();
					return;
				}
				// 裁剪图片的返回
				if (requestCode == 2) {
					// 获取到裁剪后的图像
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop output comes back in the "data" extra because return-data was
						// set; if extras are missing, the bitmap from the previous step is used.
						bitmap = extras.getParcelable("data");
						// 对图片进行缩放操作 (参数：宽、高 缩放的倍数)
						Matrix matrix = new Matrix();
						// Scales both sides by 3.5, so a 400 x 600 crop becomes 1400 x 2100 before
						// it is saved.
						matrix.postScale(3.5f, 3.5f);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								true);
					}
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						try {
							// 在SD卡中创建保存图片的文件夹
							File f = new File(sdpath + "/" + getString(R.string.ImagePath));
							if (!f.exists()) {
								f.mkdirs();
							}
							// 保存成功之后需进行上传操作,但是必须得保存好对应的图片本地存放的名称
							random = Integer
									.toString((int) (Math.random() * 1000000));
							f = new File(
									f.getAbsolutePath()
											+ "/"
											+ Custom_MD5.getMD5(random + ".jpg"));
							try {
								// If a file with that name already exists, createNewFile returns
								// false, so it is deleted and recreated to start empty.
								if (!f.createNewFile()) {
									f.delete();
									f.createNewFile();
								}
								FileOutputStream out = new FileOutputStream(f);
								try {
									if (bitmap.compress(
											Bitmap.CompressFormat.JPEG, 100, out)) {
										out.flush();
									}
								} finally {
									out.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(this, "无法读取你的SD存储卡", Toast.LENGTH_LONG).show();
								return;
							}
							if (progressDialog == null) {
								progressDialog = new ProgressDialog(context);
							}
							progressDialog.setMessage("正在上传图片，请稍后！");
							progressDialog.show();
							HashMap<String, String> tparam = new HashMap<String, String>();
							// The task gets an empty parameter map; its result comes back as
							// refresh(1, filename).
							MURP_Task task = new MURP_Task(
									MURP_Task.mURPTask_MOOC_THEME_IMAGE, tparam);
							MURP_Main_Service.newTask(task);
						} catch (Exception error) {
							Toast.makeText(this, "无法读取你的SD存储卡",
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// Camera result: the shot is saved to AvatarPath under a name built from the
					// current date and time to the second, then that file is cropped.
					if (present == Photo) {
						// 图像保存在SD卡中的名字
						String name = DateFormat.format(
								"yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA))
								+ ".jpg";
						Bundle bundle = data.getExtras();
						bitmap = (Bitmap) bundle.get("data");
						FileOutputStream out = null;
						// 在SD卡中创建保存图片的文件夹
						File f = new File(sdpath + "/" + getString(R.string.AvatarPath));
						if (!f.exists()) {
							f.mkdirs();
						}
						try {
							out = new FileOutputStream(f.getAbsolutePath() + "/"
									+ name);
							// 将图片保存在SD卡中
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									out);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							try {
								if (out != null) {
									out.flush();
									out.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (requestCode == Photo) {
							startPhotoZoom(Uri
									.fromFile(new File(sdpath + "/"
											+ getString(R.string.AvatarPath)
											+ "/" + name)));
						} else if (requestCode == album && data.getData() != null) {
							startPhotoZoom(data.getData());
						}
					} else if (present == album) {
						// Gallery result: the picked URI is resolved to a file path through the
						// MediaStore DATA column of the first row.
						Uri selectedImage = data.getData();
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(
								selectedImage, null, null, null, null);
						final String picturePath;
						try {
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							picturePath = cursor.getString(columnIndex);
						} finally {
							cursor.close();
						}
						FileInputStream fileIn = null;
						BufferedInputStream bufIn = null;
						try {
							fileIn = new FileInputStream(picturePath);
							bufIn = new BufferedInputStream(fileIn);
							// Bounds are read from the file path in a separate decode, while the
							// pixels are decoded from the buffered stream of the same file.
							BitmapFactory.Options options = setBitmapOption(picturePath);
							bitmap = BitmapFactory.decodeStream(bufIn, null, options);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							try {
								bufIn.close();
								fileIn.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						FileOutputStream out = null;
						// 在SD卡中创建保存图片的文件夹
						File f = new File(sdpath + "/" + getString(R.string.AvatarPath));
						if (!f.exists()) {
							f.mkdirs();
						}
						try {
							// The decoded bitmap is saved as a JPEG copy in AvatarPath; the picked
							// file itself stays as it was.
							out = new FileOutputStream(f.getAbsolutePath() + "/"
									+ new File(picturePath).getName());
							// 将图片保存在SD卡中
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									out);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							try {
								if (out != null) {
									out.flush();
									out.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// For a gallery pick the request code is album, so the crop starts from
						// the original content URI.
						if (requestCode == Photo) {
							startPhotoZoom(Uri
									.fromFile(new File(sdpath + "/"
											+ getString(R.string.AvatarPath)
											+ "/" + picturePath)));
						} else if (requestCode == album && data.getData() != null) {
							startPhotoZoom(data.getData());
						}
					}
				}
			} catch (Exception e) {
				// 记录下图片异常
				Custom_String.saveString("onActivityResult", data.toString(),
						e.toString());
			}
		}
	}

	/**
	 * Builds a new popup each time, listing the course names from adapterpop under the course
	 * selector.
	 */
	public void showWindow(View v) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.murp_mooc_list_title_spineer, null);
		listView = (ListView) layout
				.findViewById(R.id.mooc_list_title_spineer_listView);
		listView.setAdapter(adapterpop);
		popupWindow = new PopupWindow(v);
		// The popup is 50 px wider than the selector, and the x offset of -((width -
		// selectorWidth) / 2) centres it; with a 300 px selector, the popup is 350 px and is
		// shifted 25 px left.
		popupWindow.setWidth(murp_mooc_search_main_spinnerid.getWidth() + 50);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(v,
				-((popupWindow.getWidth() - murp_mooc_search_main_spinnerid
						.getWidth()) / 2), 0);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes alist and course_id in parallel.
				textView.setText(alist.get(position));
				popupWindow.dismiss();
				// Only the selected course id is kept; it is read when the post is sent.
				courseid = course_id[position];
			}
		});
	}
}
