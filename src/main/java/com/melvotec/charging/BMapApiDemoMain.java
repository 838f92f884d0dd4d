/*
 * Builds the launcher menu with one list row per string resource in LABELS. A tap on row N starts
 * the activity at SCREENS[N]. The two arrays are matched only by index, so they must keep the same
 * length and order.
 */
package com.melvotec.charging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu and launcher: one row per screen; tapping a row opens it.
 */
public class BMapApiDemoMain extends Activity {

	/**
	 * A row position indexes this array directly. If LABELS grew longer than this array, tapping
	 * one of the extra rows would throw ArrayIndexOutOfBoundsException.
	 */
	static final Class<?>[] SCREENS = { OverlayDemo.class, OverlayDemoTSL.class, MapControlDemo.class,
			AddPointList.class, DownPointList.class, Login.class, Register.class };
	static final int[] LABELS = { R.string.demo_name_overlay, R.string.demo_name_overlayTSL,
			R.string.demo_name_control, R.string.title_addpoint, R.string.title_downpoint, R.string.title_login,
			R.string.title_register };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> datalist = new ArrayList<String>();
		for (int label : LABELS) {
			datalist.add(getResources().getString(label));
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, datalist));
		setContentView(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent();
				// The position comes from the adapter built from LABELS, so it picks the screen at
				// the same index.
				intent.setClass(BMapApiDemoMain.this, SCREENS[position]);
				startActivity(intent);
			}
		});
	}
}
