/*
 * Nearby leisure screen: the location screen on the map_list layout, using that layout's own
 * title, back and location view ids.
 */
package telnera.ui.activity;

import telnera.ui.R;

/**
 * 周边休闲：同 MURP_School_My_College_Map_Location，版式 map_list
 */
public class MURP_School_My_College_Map_Free_List extends MURP_School_My_College_Map_Location {

	public MURP_School_My_College_Map_Free_List() {
		super(R.layout.map_list, "周边休闲", R.id.mlwidget93, R.id.mlback, R.id.bmapsView);
	}
}
