/*
 * Plain stand-in for the map SDK's navigation (the map app): this device has no map app, so the
 * app navigation throws; the web navigation starts an ACTION_VIEW intent with both points.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		// Always throws here; the SDK opens the map app when one is installed.
		throw new BaiduMapAppNotSupportNaviException("no map app on this device");
	}

	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?saddr="
				+ para.startPoint.latitude + "," + para.startPoint.longitude + "&daddr="
				+ para.endPoint.latitude + "," + para.endPoint.longitude)));
	}
}
