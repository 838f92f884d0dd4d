/* Plain stand-in for the map SDK's initializer: the map stand-in needs no set-up. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * Does nothing here; the SDK must be initialized before a MapView is made.
	 */
	public static void initialize(Context context) {
	}
}
