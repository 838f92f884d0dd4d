/*
 * Plain stand-in for the location SDK's LocationClient (a location device): start() hands one
 * fix to each registered listener on the main thread, at the position that the system
 * properties location.latitude, location.longitude and location.province give (a default in
 * Beijing).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	public LocationClientOption option;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		final BDLocation fix = new BDLocation(
				Double.parseDouble(System.getProperty("location.latitude", "39.915")),
				Double.parseDouble(System.getProperty("location.longitude", "116.404")), 30f,
				System.getProperty("location.province", "北京市"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}
}
