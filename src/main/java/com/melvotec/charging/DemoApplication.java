/*
 * Initializes the Baidu map SDK with the application context when the application is created,
 * before any screen uses maps.
 */
package com.melvotec.charging;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class DemoApplication extends Application{

	 @Override
	 public void onCreate() {
		 super.onCreate();
	        /**
	         * 在使用 SDK 各组间之前初始化 contex 信息，传入 ApplicationContext
	         */
	        SDKInitializer.initialize(this);
	    }
	
}
