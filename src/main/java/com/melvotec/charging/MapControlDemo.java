/*
 * Shows a Baidu map with the device's position and lets the user pick a spot for a new charging
 * point. Taps and double taps store the point and print its longitude and latitude in the state
 * bar; map moves redraw that text. A long press also hands the point to AddPoint as two formatted
 * strings. A LocationClient started in onCreate delivers fixes to MyLocationListenner, which draws
 * the position and centres the map on the first fix only. The location button toggles the marker
 * mode, and the map and client follow the Activity lifecycle.
 */
package com.melvotec.charging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapDoubleClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public class MapControlDemo extends Activity {

	private TextView mStateBar;
	private Button overlookButton;
	private Button zoomButton;
	private Button rotateButton;
	private Button saveScreenButton;

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * touchType and currentPt hold the most recent gesture; the status-change callbacks reuse
	 * them, so the bar keeps showing the last tapped point while the map moves.
	 */
	private String touchType;

	private LatLng currentPt;

	private MyLocationConfiguration.LocationMode mCurrentMode;//定位模式定义
	BitmapDescriptor mCurrentMarker;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	Button requestLocButton;
	/**
	 * Cleared by the first location fix, so only that fix recentres the map.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/*定位服务定义*/
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapcontrol);

		/*地图控制DEMO*/
		//获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		mStateBar = (TextView) findViewById(R.id.state);
		// initListener dereferences mBaiduMap, so the map must be fetched before this call.
		initListener();//初始化监听

		/************************************定位****************************************/
		//定位组件初始化
		requestLocButton = (Button) findViewById(R.id.button1);
		mCurrentMode = LocationMode.NORMAL;
		requestLocButton.setText("\u5b9a\u4f4d");
		OnClickListener btnClickListener = new OnClickListener() {
			public void onClick(View v) {
				// NORMAL switches to FOLLOWING, while FOLLOWING or COMPASS switch back to NORMAL;
				// each branch relabels the button and pushes a new configuration built from
				// mCurrentMarker.
				switch (mCurrentMode) {
				case NORMAL:
					requestLocButton.setText("\u8ddf\u968f");
					mCurrentMode = LocationMode.FOLLOWING;
					mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, mCurrentMarker));
					break;
				case COMPASS:
					requestLocButton.setText("\u5b9a\u4f4d");
					mCurrentMode = LocationMode.NORMAL;
					mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, mCurrentMarker));
					break;
				case FOLLOWING:
					requestLocButton.setText("\u5b9a\u4f4d");
					mCurrentMode = LocationMode.NORMAL;
					mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, mCurrentMarker));
					break;
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);

		//地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll requests Baidu's own latitude/longitude system, the one the map displays, so
		// fixes can be drawn without conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms, so onReceiveLocation fires about once per second while the
		// client runs.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// Started only after the listener is registered and the options are set, so the first fix
		// already has a receiver.
		mLocClient.start();
	}

	private void initListener() {
		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {

			}
		});
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi point) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// Each gesture listener stores its label and the point before redrawing, because
				// updateMapState formats both.
				touchType = "\u5355\u51fb";
				currentPt = point;
				updateMapState();
			}
		});
		mBaiduMap.setOnMapLongClickListener(new OnMapLongClickListener() {
			public void onMapLongClick(LatLng point) {
				touchType = "\u957f\u6309";
				currentPt = point;
				// A long press skips updateMapState; Addcdz writes the bar itself and then
				// navigates.
				Addcdz();
			}
		});
		mBaiduMap.setOnMapDoubleClickListener(new OnMapDoubleClickListener() {
			public void onMapDoubleClick(LatLng point) {
				touchType = "\u53cc\u51fb";
				currentPt = point;
				updateMapState();
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			// All three status callbacks redraw the bar, so it refreshes throughout a pan or zoom
			// while the stored point stays the same.
			public void onMapStatusChangeStart(MapStatus status) {
				updateMapState();
			}

			public void onMapStatusChangeFinish(MapStatus status) {
				updateMapState();
			}

			public void onMapStatusChange(MapStatus status) {
				updateMapState();
			}
		});
	}

	private void updateMapState() {
		if (mStateBar == null) {
			return;
		}
		String state = "";
		// Before the first tap only the fixed hint is shown. After one, a second line adds the
		// gesture label and the point; %f keeps six decimals, so a longitude of 116.4 prints as
		// 116.400000.
		if (currentPt == null) {
			state = "\u70b9\u51fb\u663e\u793a\u7ecf\u7eac\u5ea6\uff1b\u957f\u6309\u6dfb\u52a0\u5145\u7535\u6869";
		} else {
			state = "\u70b9\u51fb\u663e\u793a\u7ecf\u7eac\u5ea6\uff1b\u957f\u6309\u6dfb\u52a0\u5145\u7535\u6869";
			state += "\n";
			state += String.format(touchType+",\u5f53\u524d\u7ecf\u5ea6\uff1a %f \u5f53\u524d\u7eac\u5ea6\uff1a%f", 
					currentPt.longitude, currentPt.latitude);
		}
		mStateBar.setText(state);
	}

	/*地图生命周期*/
	@Override
	protected void onPause() {
		//MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		//MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		//MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		// Location fixes end with the screen.
		mLocClient.stop();
		// The client was stopped first, so no new fix targets a map view that is being destroyed;
		// the super call comes last.
		mMapView.onDestroy();
		super.onDestroy();
	}

	/*添加充电桩函数*/
	private void Addcdz() {
		// With no state bar the method returns before AddPoint is started.
		if (mStateBar == null) {
			return;
		}
		String state = "";
		if (currentPt == null) {
			state = "\u70b9\u51fb\u663e\u793a\u7ecf\u7eac\u5ea6\uff1b\u957f\u6309\u6dfb\u52a0\u5145\u7535\u6869";
		} else {
			state = "\u70b9\u51fb\u663e\u793a\u7ecf\u7eac\u5ea6\uff1b\u957f\u6309\u6dfb\u52a0\u5145\u7535\u6869";
			state += "\n";
			state += String.format(touchType+",\u5f53\u524d\u7ecf\u5ea6 \uff1a %f \u5f53\u524d\u7eac\u5ea6\uff1a%f", 
					currentPt.longitude, currentPt.latitude);
		}
		mStateBar.setText(state);
		Intent intent=new Intent();			
		// Longitude travels as "sjd" and latitude as "swd", each a %f string such as "39.915000";
		// AddPoint receives text, not doubles.
		String sjd = String.format("%f", currentPt.longitude);
		String swd =String.format("%f", currentPt.latitude);
	    intent.putExtra( "sjd", sjd);  
	    intent.putExtra("swd", swd);
		intent.setClass(MapControlDemo.this, AddPoint.class);
		startActivity(intent);
	}

	/*定位服务实现*/
	MyLocationData locData = null;
	/**
	 * Ignores a null fix or a missing map view. Otherwise each fix replaces locData with its
	 * accuracy from getRadius and a fixed heading of 100, and pushes it to the map. Only the first
	 * fix, guarded by isFirstLoc, animates the camera to the device.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			// 方向信息，顺时针0-360
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
}
