/*
 * Bus-route screen: the location screen using the map_bus layout with the default title, back and
 * location view ids.
 */
package telnera.ui.activity;

import telnera.ui.R;

/**
 * 公交路线：同 MURP_School_My_College_Map_Location，版式 map_bus
 */
public class MURP_School_My_College_Map_Bus extends MURP_School_My_College_Map_Location {

	public MURP_School_My_College_Map_Bus() {
		super(R.layout.map_bus, "公交路线");
	}
}
