/*
 * Food map screen on the map_cate layout. The constructor swaps the queued task for
 * MURP_Task.mURPTask_CATE before onCreate runs, so the base init picks it up.
 */
package telnera.ui.activity;

import telnera.logic.MURP_Task;
import telnera.ui.R;

/**
 * 美食地图（周边美食的“地图”）：同 MURP_School_My_College_Map_Location，版式 map_cate；打开时排队任务 36，
 * 它不做事，MURP_Main_Service 随后 refresh(0, null)，界面写出周边美食那里取到的位置
 */
public class MURP_School_My_College_Map_Cate extends MURP_School_My_College_Map_Location {

	public MURP_School_My_College_Map_Cate() {
		super(R.layout.map_cate, "美食地图");
		task = MURP_Task.mURPTask_CATE;
	}
}
