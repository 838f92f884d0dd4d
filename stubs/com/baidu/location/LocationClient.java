/*
 * Plain stand-in for the location SDK's LocationClient (a location device): from start() until
 * stop() it hands a fix to each registered listener on the main thread, at once and then every
 * scan span of at least a second, at the position that the system properties location.latitude,
 * location.longitude and location.province give (a default in Beijing).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	public LocationClientOption option;

	private final Runnable fix = new Runnable() {
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("location.latitude", "39.915")),
					Double.parseDouble(System.getProperty("location.longitude", "116.404")), 30f,
					System.getProperty("location.province", "北京市"));
			for (BDLocationListener l : listeners) {
				l.onReceiveLocation(location);
			}
			// With no option or a scan span under 1000 ms, the listeners get only the first fix.
			if (option != null && option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		main.post(fix);
	}

	public void stop() {
		main.removeCallbacks(fix);
	}
}
