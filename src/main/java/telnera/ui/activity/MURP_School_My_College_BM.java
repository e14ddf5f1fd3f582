/*
 * Shows a paged list of projects open for enrollment and submits the chosen ones, all through
 * MURP_Task jobs passed to MURP_Main_Service.newTask. Results come back through refresh, whose
 * first parameter is a status code: 0 carries a page of data, 1 means submission succeeded, and
 * -100 means failure. The page loads in init at creation; tapping the last row asks for the next
 * page, and the reload button asks for page 1 again. Row taps toggle selection in the adapter,
 * with a rule that links an item whose lid contains "-" to a main item. One lazily created
 * progress dialog is shared by every request and closed when a reply arrives.
 */
package telnera.ui.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telnera.logic.MURP_Main_Service;
import telnera.logic.MURP_Task;
import telnera.ui.R;
import telnera.ui.adapter.MURP_School_My_College_BM_Adapter;
import telnera.util.custom.MURP_Progress_Dialog;

/**
 * 报名项目界面
 * 
 */
public class MURP_School_My_College_BM extends ListActivity implements
		IMurpActivity {

	/**
	 * Page number of the latest request; refresh reads it to decide between replacing the adapter
	 * (page 1) and appending, so it must be set before the task is sent.
	 */
	private int nowpage = 1;
	private Button btreflash;
	private Button btback;
	private Button btlast;
	private Button btsend;

	private MURP_School_My_College_BM_Adapter adapter;
	private TextView tv;
	/** 加载ProgressDialog */
	private MURP_Progress_Dialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.murp_school_my_college_bm_more);
		tv = (TextView) findViewById(R.id.bmwidget93);
		tv.setText("非计划类报名");

		// init shows the dialog and sends the page-1 request, and the list fills later when
		// refresh is called.
		this.init();
		MURP_Main_Service.allActivity.add(MURP_School_My_College_BM.this);
		btreflash = (Button) findViewById(R.id.bmwidget90);
		btreflash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd == null) {
					pd = new MURP_Progress_Dialog(
							MURP_School_My_College_BM.this);
				}
				pd.setMessage("正在获取最新可报名项目");
				pd.show();
				
				// Resetting to 1 makes refresh build a new adapter instead of appending to the old
				// list.
				nowpage = 1;

				// 新建任务
				HashMap<String, Integer> tparam = new HashMap<String, Integer>();			
				tparam.put("nowpage", nowpage);
				MURP_Task task = new MURP_Task(MURP_Task.mURPTask_BM,
						tparam);
				MURP_Main_Service.newTask(task);
			}
		});

		// 取消报名
		btback = (Button) findViewById(R.id.bmwidget89);
		btback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btlast = (Button) findViewById(R.id.bmbutton);
		btlast.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent itss = new Intent(MURP_School_My_College_BM.this,
						MURP_School_My_College_BM_OK.class);
				startActivity(itss);
			}
		});

		// 报名
		btsend = (Button) findViewById(R.id.bmwidget98);
		btsend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The null check runs first, so the cast is skipped when no page has loaded yet;
				// an empty alls also counts as nothing chosen.
				if (getListAdapter() == null
						|| ((MURP_School_My_College_BM_Adapter) getListAdapter()).alls
								.size() <= 0) {
					Toast.makeText(MURP_School_My_College_BM.this,
							"您没有选择任何项目！", Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder ab = new AlertDialog.Builder(
							MURP_School_My_College_BM.this);
					ab.setTitle("确认报名项目");
					// An exact total of zero gives a plain confirmation; any other amount is shown
					// in the message as the charge to be deducted.
					if (Float
							.compare(
									Float
											.parseFloat(((MURP_School_My_College_BM_Adapter) getListAdapter())
													.getSumPay().toString()),
									0.0f) == 0) {
						ab.setMessage("你确认要报名吗?");
					} else {
						ab
								.setMessage("你所报名项目总费用"
										+ ((MURP_School_My_College_BM_Adapter) getListAdapter())
												.getSumPay().toString()
										+ "元将从你账户扣除,你确认要报名吗?");
					}
					ab.setNegativeButton("重新报名",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					ab.setPositiveButton("确认报名",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									// 添加指示条
									if (pd == null) {
										pd = new MURP_Progress_Dialog(
												MURP_School_My_College_BM.this);
									}
									pd.setMessage("正在确认所报项目");
									pd.show();
									// 新建任务
									HashMap<String, ArrayList<HashMap<String, Object>>> tparamL = new HashMap<String, ArrayList<HashMap<String, Object>>>();

									// The adapter's alls list is sent as the "lSidBox" parameter
									// of the submit task; a reply of 1 in refresh opens the result
									// screen.
									tparamL
											.put(
													"lSidBox",
													(ArrayList<HashMap<String, Object>>) ((MURP_School_My_College_BM_Adapter) getListAdapter()).alls);

									MURP_Task task = new MURP_Task(
											MURP_Task.mURPTask_BMSUB,
											tparamL);
									MURP_Main_Service.newTask(task);
								}
							});
					ab.create().show();
				}

			}
		});

	}

	/** 点击报名事件 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The last row serves as the "load more" row; nowpage is incremented before it is sent, so
		// refresh appends the result.
		if (position == l.getCount() - 1) {
			if (pd == null) {
				pd = new MURP_Progress_Dialog(MURP_School_My_College_BM.this);
			}
			pd.setMessage("正在获取更多可报项目");
			pd.show();

			// 新建任务
			HashMap<String, Integer> tparam = new HashMap<String, Integer>();

			tparam.put("nowpage", ++nowpage);
			MURP_Task task = new MURP_Task(MURP_Task.mURPTask_BM,
					tparam);
			MURP_Main_Service.newTask(task);
		} else if (position > 0) {
			CheckBox lCheckbox = (CheckBox) v
					.findViewById(R.id.BMmultiple_checkbox);
			HashMap<String, Object> box = (HashMap<String, Object>) l
					.getItemAtPosition(position - 1);
			if (lCheckbox.isChecked()) {
				List<HashMap<String, Object>> allsbox = ((MURP_School_My_College_BM_Adapter) getListAdapter()).alls;
				int tgif = 0;

				// Deselecting a main item (lid with no "-") is blocked while a dependent is
				// selected; for example, main "12" cannot be cleared while "-12" is selected,
				// because "-12".substring(1) equals "12".
				if (box.get("lid").toString().indexOf("-", 0) == -1) {
					for (int i = 0; i < allsbox.size(); i++) {
						String lidbox = allsbox.get(i).get("lid").toString();
						String lidboxSource = box.get("lid").toString();
						if (Boolean.parseBoolean(allsbox.get(i).get("isSelect")
								.toString())) {
							if (lidbox.indexOf("-", 0) >= 0) {
								if (lidbox.substring(1, lidbox.length()).equals(
										lidboxSource)) {
									tgif = -1;
								}

							}
						}
					}
				}
				// Here tgif 0 means no selected dependent was found, so the item is marked
				// unselected and passed back to the adapter.
				if (tgif == 0) {
					box.put("isSelect", false);
					((MURP_School_My_College_BM_Adapter) getListAdapter())
							.delData(position - 1, box);
				} else {
					Toast.makeText(this, "该报名项目有关联的附属项目,请先退报附属项目后再退报该项目", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				List<HashMap<String, Object>> allsbox = ((MURP_School_My_College_BM_Adapter) getListAdapter()).alls;
				int tgif = 0;
				// A dependent item can be selected only when its main item is already selected;
				// for example, "-12" needs a selected "12". A main item sets tgif to -1 directly,
				// so it can always be selected.
				if (box.get("lid").toString().indexOf("-", 0) >= 0) {
					for (int i = 0; i < allsbox.size(); i++) {
						String lidbox = allsbox.get(i).get("lid").toString();
						String lidboxSource = box.get("lid").toString();
						if (Boolean.parseBoolean(allsbox.get(i).get("isSelect")
								.toString())) {
							if (lidbox.indexOf("-", 0) == -1) {
								if (lidboxSource.substring(1,
										lidboxSource.length()).equals(lidbox)) {
									tgif = -1;
								}

							}

						}
					}
				} else {
					tgif = -1;
				}
				// In this branch -1 means allowed, the opposite of the deselect branch above.
				if (tgif == -1) {
					box.put("isSelect", true);
					((MURP_School_My_College_BM_Adapter) getListAdapter())
							.delData(position - 1, box);
				} else {
					Toast.makeText(this, "该报名项目有关联的主项目,请先报名主项目后再报该项目", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURP_Main_Service.allActivity.remove(MURP_School_My_College_BM.this);
		this.finish();
	}

	@Override
	public void init() {
		// The dialog is created once and reused by every request on this screen.
		if (pd == null) {
			pd = new MURP_Progress_Dialog(MURP_School_My_College_BM.this);
		}
		pd.setMessage("正在获取可报项目");
		pd.show();

		// 新建任务
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();

		tparam.put("nowpage", nowpage);
		MURP_Task task = new MURP_Task(MURP_Task.mURPTask_BM, tparam);
		MURP_Main_Service.newTask(task);

	}

	@Override
	public void refresh(Object... param) {
		// Every reply, including a failure, closes the dialog before it is handled.
		if (pd != null) {
			pd.cancel();
		}
		switch ((Integer) param[0]) {
		case -100:
			// 默认的错误
			Toast.makeText(this, "获取数据失败,请稍后再试", 2000).show();
			break;
		case 0:
			// 成功
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
			// An empty first page keeps any adapter already set and only shows a notice.
			if (nowpage == 1) {
				if (list.size() > 0) {
					adapter = new MURP_School_My_College_BM_Adapter(
							MURP_School_My_College_BM.this,
							(List<HashMap<String, Object>>) param[1],
							"请选择报名项目");
					setListAdapter(adapter);
				} else {
					Toast.makeText(this, "暂无可报名项目或未到报名时间", 2000).show();
				}
			} else {
				if (list.size() > 0) {
					((MURP_School_My_College_BM_Adapter) getListAdapter())
							.addMoreData((List<HashMap<String, Object>>) param[1]);
				} else {
					Toast.makeText(this, "暂无可报名项目或未到报名时间", 2000).show();
				}
			}
			break;

		// Code 1 is the submit task's reply; success opens the screen that shows the enrollment
		// result.
		case 1:
			Intent itss = new Intent(MURP_School_My_College_BM.this,
					MURP_School_My_College_BM_OK.class);
			startActivity(itss);
			break;
		}

	}

}
