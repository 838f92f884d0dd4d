/*
 * Loads the page named by the Service_addrfind string resource into the layout's web view when the
 * activity is created.
 */
package com.melvotec.charging;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the service's forgot-password page.
 */
public class WebActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.loadUrl(getResources().getString(R.string.Service_addrfind));
	}
}
