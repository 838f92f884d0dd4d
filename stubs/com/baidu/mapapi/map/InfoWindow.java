/* Stand-in for the map SDK's InfoWindow: a view shown above a point, with its tap listener. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public final BitmapDescriptor content;
	public final LatLng position;
	public final int yOffset;
	public final OnInfoWindowClickListener listener;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	public InfoWindow(BitmapDescriptor content, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.content = content;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
