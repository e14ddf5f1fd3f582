/*
 * Way-to-school screen: the location screen with the map_go_school_set layout and the default view
 * ids.
 */
package telnera.ui.activity;

import telnera.ui.R;

/**
 * 去学校：同 MURP_School_My_College_Map_Location，版式 map_go_school_set
 */
public class MURP_School_My_College_Map_Go_School_Address extends MURP_School_My_College_Map_Location {

	public MURP_School_My_College_Map_Go_School_Address() {
		super(R.layout.map_go_school_set, "去学校");
	}
}
