/*
 * Nearby food screen on the map_list layout. It also reveals a hidden map button that opens the
 * food map screen.
 */
package telnera.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import telnera.ui.R;

/**
 * 周边美食：同 MURP_School_My_College_Map_Location，版式 map_list；“地图”打开美食地图
 */
public class MURP_School_My_College_Map_Cate_List extends MURP_School_My_College_Map_Location {

	public MURP_School_My_College_Map_Cate_List() {
		super(R.layout.map_list, "周边美食", R.id.mlwidget93, R.id.mlback, R.id.bmapsView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first because it sets the content view that findViewById
		// searches; before that, mctwidget96 cannot be found.
		super.onCreate(savedInstanceState);
		View map = findViewById(R.id.mctwidget96);
		map.setVisibility(View.VISIBLE);
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MURP_School_My_College_Map_Cate_List.this, MURP_School_My_College_Map_Cate.class));
			}
		});
	}
}
