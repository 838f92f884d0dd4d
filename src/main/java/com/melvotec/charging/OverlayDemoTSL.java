/*
 * Shows charging stations from a SOAP web service as markers on a Baidu map, follows the device
 * location, and lets the user open a station's details, search for a station, request its phone
 * number or start navigation to it. onCreate fetches the station JSON on a worker thread and
 * passes it to initOverlay on the UI thread, which fills the parallel arrays firstItems and
 * MarkerItems. The marker click handler and onActivityResult find the chosen station in firstItems
 * by its number, then set mMarkerSelect and the destination fields mLatDest and mLonDest. The
 * navigation methods read those fields together with locData, which MyLocationListenner replaces
 * on each location fix. Both SOAP calls send the login name stored under "uname" in the "actm"
 * preferences.
 */
package com.melvotec.charging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The two SOAP calls run on worker threads and hand their results back through runOnUiThread, so
 * initOverlay, the toasts and the phone dialog touch views only on the UI thread.
 */
public class OverlayDemoTSL extends Activity {

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in onCreate; each fix it receives replaces locData and may
	 * recentre the map once.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Stays null until the first location fix, and both navigation entry points stop with a toast
	 * while it is null.
	 */
	MyLocationData locData = null;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Cleared by the first location fix; initOverlay reads it so its fixed centre does not
	 * override a position the user already sees.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	
	String androidId = "";

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	
	/**
	 * Destination of the navigation buttons as longitude and latitude. Each marker click or
	 * matched search result overwrites these with the station's jd and wd, so the defaults apply
	 * only before any station is chosen.
	 */
	private double mLonDest = 116.414977;
	private double mLatDest = 39.947246;
	/**
	 * Written by bd_decrypt just before startGaodeNavi builds its URI, and read only there.
	 */
	private double mLonDestGd = 0.0;
	private double mLatDestGd = 0.0;
	
	/**
	 * Shared text buffer: initOverlay builds each marker title in it, and getCdzWithtel builds the
	 * phone dialog text in it.
	 */
	private String sLabeltel;
	private InfoWindow mInfoWindow;
	private InfoWindow mInfoWindowtel;
	private Marker mMarkerA;
	private Marker mMarkerB;
	private Marker mMarkerC;
	private Marker mMarkerD;
	/**
	 * Marker of the current selection, set by a marker click or a matched search result; the phone
	 * handler reads the station number from its title.
	 */
	private Marker mMarkerSelect;
	/**
	 * These descriptors are created once with the activity and recycled in onDestroy; bdA is also
	 * the starting icon for every marker before the category table picks another.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_markb);
	BitmapDescriptor bdC = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_markc);
	BitmapDescriptor bdD = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_markd);
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor bdGround = BitmapDescriptorFactory
			.fromResource(R.drawable.ground_overlay);
	private BitmapDescriptor mIconMaker;
	
	/**
	 * Parallel arrays filled by initOverlay: MarkerItems[i] is the marker drawn from
	 * firstItems[i], so an index found by station number in one array selects the matching entry
	 * in the other.
	 */
	JSONObject[] firstItems;
	Marker[] MarkerItems;

	Button requestLocButton;
	Button requestPhoneButton;
	Button requestNaviButton;
	Button requestBaiduNaviButton;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	
	public EditText geocodekey_result;
	
	/**
	 * Raw response text of get_pos_tsl, kept so resetOverlay can redraw the markers without a new
	 * request.
	 */
	String jsonstr;

	/**
	 * Entry point: sets StrictMode, builds the map, fetches station data on a worker thread for
	 * the markers, wires the buttons, starts location updates, then checks the stored login.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// StrictMode only logs disk and network access on the main thread here, so such access
		// would be reported but not stopped.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		// penaltyDeath ends the process when a leaked SQLite object is detected, after logging it.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		super.onCreate(savedInstanceState);
		mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.maker);

		setContentView(R.layout.activity_overlayt);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// Only the zoom is set here; the centre comes later from initOverlay or the first location
		// fix.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		requestPhoneButton = (Button) findViewById(R.id.phone);
		requestNaviButton = (Button) findViewById(R.id.navi);
		requestBaiduNaviButton = (Button) findViewById(R.id.baidunavi);
		// initOverlay needs mBaiduMap, so it must come after getMap above; it also fills
		// firstItems and MarkerItems, which the marker and search handlers index into. The
		// stations are fetched on a worker thread, and initOverlay runs on the UI thread when
		// they arrive; on failure jsonstr is null and initOverlay treats it as an empty result.
		new Thread() { public void run() {
			jsonstr = getRemoteInfo(androidId);
			runOnUiThread(new Runnable() { public void run() { initOverlay(); } });
		} }.start();

		// 对Marker的点击
		mBaiduMap
				.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
					/**
					 * 地图单击事件回调函数
					 * 
					 * @param point
					 *            点击的地理坐标
					 */
					public void onMapClick(LatLng point) {
						// A tap on empty map hides the selection controls, but mMarkerSelect and
						// the destination keep their last values.
						requestPhoneButton.setVisibility(View.GONE);
						requestNaviButton.setVisibility(View.GONE);
						requestBaiduNaviButton.setVisibility(View.GONE);
						mBaiduMap.hideInfoWindow();
					}

					/**
					 * 地图内 Poi 单击事件回调函数
					 * 
					 * @param poi
					 *            点击的 poi 信息
					 */
					public boolean onMapPoiClick(MapPoi poi) {
						// Returning false leaves POI taps to the map's own handling.
						return false;
					}
				});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				mMarkerSelect = marker;
				// This button is never added to a layout; it is only rendered into the info window
				// bitmap, so taps on it reach the InfoWindow listener and not the button.
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.button_on);
				button.setText(marker.getTitle());
				final String scdzbht = marker.getTitle();
				// The station number is the title text before the first "-"; a title
				// "A01-Hall\n..." gives "A01". initOverlay builds every title as number, "-",
				// name, so the separator is present.
				int ipos = scdzbht.indexOf("-");
				final String scdzbh = scdzbht.substring(0, ipos);
				try {
					// Linear search by station number. When nothing matches, the destination and
					// the button visibility stay as they were.
					for (int i = 0;i < firstItems.length;i++) {
						if (firstItems[i].getString("cdzbh").equals(scdzbh))
						{
							mLonDest=firstItems[i].getDouble("jd");
							mLatDest=firstItems[i].getDouble("wd");
							// Only "个人" stations show the phone button; every other category shows
							// only the two navigation buttons.
							if (firstItems[i].getString("sm").equals("个人"))
							{
								requestPhoneButton.setVisibility(View.VISIBLE);
								requestNaviButton.setVisibility(View.VISIBLE);
								requestBaiduNaviButton.setVisibility(View.VISIBLE);
							}
							else
							{
								requestPhoneButton.setVisibility(View.GONE);
								requestNaviButton.setVisibility(View.VISIBLE);
								requestBaiduNaviButton.setVisibility(View.VISIBLE);
							}
							break;
						}
					}
				} catch(JSONException e) {
					Toast.makeText(
							getApplicationContext(),
							"获取信息失败，请检查网络是否正常！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				// The number is read again from the marker's title when the window is tapped, and
				// Detail receives it as the "cdzbh" extra.
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						String scdzbht = marker.getTitle();
						int ipos = scdzbht.indexOf("-");
						String scdzbh = scdzbht.substring(0, ipos);
						Intent intent = new Intent();
						intent.putExtra("cdzbh",scdzbh);
						intent.setClass(OverlayDemoTSL.this, Detail.class);
						startActivity(intent);
					}
				};
				LatLng ll = marker.getPosition();
				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(button), ll, -47,
						listener);

				mBaiduMap.showInfoWindow(mInfoWindow);

				// Recentres on the chosen marker so the info window above it is in view.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.setMapStatus(u);

				// Returning true marks the click as handled here.
				return true;
			}
		});
		
		Button SearchButton = (Button) findViewById(R.id.geocode);
		View.OnClickListener btnSearchClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					geocodekey_result = (EditText) findViewById(R.id.geocodekey);
					String searchkey = geocodekey_result.getText().toString();
					Log.v("aa3",searchkey);
					// matches("") is true only for an empty string, so any typed text, even
					// spaces, starts the search list.
					if (!searchkey.matches("")) {
						intent.putExtra("cdzbh", searchkey);
						intent.setClass(OverlayDemoTSL.this, SearchListTSL.class);
						// Request code 0 is not checked later; onActivityResult reacts only to
						// result code 20.
						startActivityForResult(intent, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		SearchButton.setOnClickListener(btnSearchClickListener);
		
		View.OnClickListener btnPhoneClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler acts only while the button's text is "电话"; any other text leaves the
				// click without effect.
				if (requestPhoneButton.getText().equals("电话")) {
					// mMarkerSelect is set by a marker click or a search result before this button
					// can be visible.
					String scdzbht = mMarkerSelect.getTitle();
					int ipos = scdzbht.indexOf("-");
					final String scdzbh = scdzbht.substring(0, ipos);
					new AlertDialog.Builder(OverlayDemoTSL.this)
							.setTitle("下载确认")
							.setMessage("获取该电话号码需要10个金币，是否确认下载？")
							.setPositiveButton(
									R.string.title_yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											// The first dialog is closed before the lookup so
											// the result dialog replaces it.
											dialog.dismiss();
											// getCdzWithtel runs on a worker thread and always
											// returns text to show, either the label, a login
											// prompt, a server error code or a failure notice.
											new Thread() { public void run() {
											final String stip = getCdzWithtel(scdzbh);
											runOnUiThread(new Runnable() { public void run() {
											new AlertDialog.Builder(
													OverlayDemoTSL.this)
													.setTitle("电话号码")
													.setMessage(
															stip)
													.setPositiveButton(
															"知道了",
															null).show();
											} });
											} }.start();
										}
									}).setNegativeButton("否", null).show();
				}
			}

		};
		
		requestPhoneButton.setOnClickListener(btnPhoneClickListener);
		
		
		View.OnClickListener btnNaviClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// startGaodeNavi ignores its View argument, so null is passed.
				startGaodeNavi(null);
			}

		};
		
		requestNaviButton.setOnClickListener(btnNaviClickListener);
		
		View.OnClickListener btnBaiduNaviClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// startNavi also ignores its View argument.
				startNavi(null);
			}

		};
		
		requestBaiduNaviButton.setOnClickListener(btnBaiduNaviClickListener);
		/*
		 * 引入百度地图SDK，获取位置信息，并显示
		 */
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Enables the my-location layer that setMyLocationData in MyLocationListenner draws into.
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix about every 1000 ms; each one updates locData.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		//验证是否登录： 	
		SharedPreferences sp = getSharedPreferences("actm",
				MODE_PRIVATE);
		// The login check runs after all listeners and location updates are set up, so the station
		// request already started above goes out before it.
		final String uname = sp.getString("uname", null);
		if (uname == null || uname.isEmpty()) 
		{
			Toast.makeText(getApplicationContext(),
					"请登录之后查看信息！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();    
            // The activity finishes before the login screen starts, and FLAG_ACTIVITY_CLEAR_TOP
            // removes any activities above an existing LoginTSL; onDestroy then stops the location
            // client.
            finish();
            intent.setClass(this,LoginTSL.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    
            startActivity(intent);
		}
		else
		{
			Toast.makeText(getApplicationContext(),
					"已成功登录！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Parses jsonstr, builds one marker per entry of its "Result" array with a title and an icon
	 * chosen from the entry, stores entries and markers at the same index, then centres the map if
	 * no location fix has arrived yet and installs the drag listener. Without a "Result" key
	 * nothing is drawn and both arrays keep their earlier contents.
	 */
	public void initOverlay() {
		try {
			// 新建JSONObject对象，将服务器传回值解析成JSON对象；获取失败时按空结果处理
			final JSONObject json_obj = new JSONObject(jsonstr != null ? jsonstr : "{}");
			if (json_obj.has("Result")) {
				JSONArray result_json = (JSONArray) json_obj.get("Result");
				// Both arrays are sized to the result before the loop, so each entry and its
				// marker share an index.
				firstItems = new JSONObject[result_json.length()];
				MarkerItems = new Marker[result_json.length()];
				if (result_json != null) {
					for (int i = 0; i < result_json.length(); i++) {
						firstItems[i] = (JSONObject) result_json.get(i);
						// jd is used as longitude and wd as latitude, as LatLng takes latitude
						// first below.
						double mLont=firstItems[i].getDouble("jd");
						double mLatt=firstItems[i].getDouble("wd");
						// Title lines for an entry with cdzbh "A01", cdzmc "Hall", lxdh "123",
						// zlcdzgs "2", jlcdzgs "4", dz "Road" read "A01-Hall", "123,快充2,慢充4",
						// "Road".
						sLabeltel=firstItems[i].getString("cdzbh") + "-" + firstItems[i].getString("cdzmc");
						// org.json getString throws JSONException when the key is absent, so any
						// missing field ends the loop in the catch below.
						if (firstItems[i].getString("lxdh") != null) {
							sLabeltel=sLabeltel + "\n" + firstItems[i].getString("lxdh");
						}
						if (firstItems[i].getString("zlcdzgs") != null) {
							sLabeltel=sLabeltel + ",快充" + firstItems[i].getString("zlcdzgs");
						}
						if (firstItems[i].getString("jlcdzgs") != null) {
							sLabeltel=sLabeltel + ",慢充" + firstItems[i].getString("jlcdzgs");
						}
						sLabeltel=sLabeltel + "\n" + firstItems[i].getString("dz");
           	         	final LatLng acai = new LatLng(mLatt,mLont); 
           	         	OverlayOptions ooAll;
           	         	// Default options with bdA; they stay in effect when sm is a known
           	         	// category but sfky is not "1" to "4".
           	         	ooAll = new MarkerOptions().position(acai).icon(bdA)
           	         			.zIndex(9).draggable(true).title(sLabeltel);
           	         	// Icon table: sm chooses the drawable family ("个人" p, "公用" c, "4S店" s,
           	         	// "商家" b) and sfky chooses 1 to 4, so sm "公用" with sfky "3" gets c3.
           	         	if (firstItems[i].getString("sm").equals("个人"))
           	         	{
           	         		if (firstItems[i].getString("sfky").equals("1"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.p1);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("2"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.p2);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("3"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.p3);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("4"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.p4);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         	}
           	         	else if (firstItems[i].getString("sm").equals("公用"))
           	         	{
           	         		if (firstItems[i].getString("sfky").equals("1"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.c1);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("2"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.c2);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("3"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.c3);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("4"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.c4);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         	}
           	         	else if (firstItems[i].getString("sm").equals("4S店"))
           	         	{
           	         		if (firstItems[i].getString("sfky").equals("1"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.s1);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("2"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.s2);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("3"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.s3);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("4"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.s4);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         	}
           	         	else if (firstItems[i].getString("sm").equals("商家"))
           	         	{
           	         		if (firstItems[i].getString("sfky").equals("1"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.b1);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("2"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.b2);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("3"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.b3);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         		else if (firstItems[i].getString("sfky").equals("4"))
           	         		{
           	         			BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                       .fromResource(R.drawable.b4);
           	         			ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         					.zIndex(9).draggable(true).title(sLabeltel);
           	         		}
           	         	}
           	         	else
           	         	{
           	         		BitmapDescriptor bdIcon = BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_marka);
           	         		ooAll = new MarkerOptions().position(acai).icon(bdIcon)
           	         				.zIndex(9).draggable(true).title(sLabeltel);
           	         	}
           	         	// addOverlay returns the drawn overlay, cast to Marker because the options
           	         	// were MarkerOptions.
           	         	MarkerItems[i] = (Marker) mBaiduMap.addOverlay(ooAll);
					}
				}
			}
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(),
					"获取信息失败，请检查网络是否正常！", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// The fixed center here is later replaced by the first location fix in
		// MyLocationListenner, and is not set when that fix came before the stations.
		LatLng llAC = new LatLng(39.963175, 116.400244);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llAC);
		if (isFirstLoc) {
			mBaiduMap.setMapStatus(u);
		}
		
		// Markers are created draggable; a drag moves only the drawn marker, while firstItems
		// keeps the old coordinates that selection and navigation use.
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			/**
			 * 拖拽中
			 * 
			 * @param marker
			 *            被拖拽的marker
			 */
			public void onMarkerDrag(Marker marker) {
			}

			/**
			 * 拖拽结束
			 * 
			 * @param marker
			 *            被拖拽的marker
			 */
			public void onMarkerDragEnd(Marker marker) {
				Toast.makeText(
						OverlayDemoTSL.this,
						"拖拽结束，新位置：" + marker.getPosition().latitude + ", "
								+ marker.getPosition().longitude,
						Toast.LENGTH_LONG).show();
			}

			/**
			 * 开始拖拽
			 * 
			 * @param marker
			 *            被拖拽的marker
			 */
			public void onMarkerDragStart(Marker marker) {
			}
		});
		
	}
	
	/**
	 * Calls the get_pos_tsl SOAP method with the stored login name and returns the response text,
	 * or null after showing a toast when the call fails or the response is empty. It runs on a
	 * worker thread, so its toasts are shown from the UI thread.
	 */
	public String getRemoteInfo(String loginId) {
		String result = "";
		String nameSpace = "http://tempuri.org";
		String methodName = "get_pos_tsl";
		// The service address comes from the string resource Service_addr; getCdzWithtel uses the
		// same one.
		String endPoint = getResources().getString(R.string.Service_addr);
		String soapAction = "http://tempuri.org/get_pos_tsl";
		// 指定WebService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		SharedPreferences sp = getSharedPreferences("actm",
				MODE_PRIVATE);
		String uname = sp.getString("uname", null);

		// The login name may be null here, since onCreate starts this before checking login.
		rpc.addProperty("loginId", uname);
		
		rpc.addProperty("devuser", "YOUR_DEV_USER");

		// 生成调用WebService方法的SOAP请求西悉尼
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);

		// 设置是否调用的是.Net开发的WebService
		// setOutputSoapObject
		envelope.bodyOut = rpc;
		// dotNet changes how ksoap2 encodes the envelope; both SOAP calls here set it.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE transport = new HttpTransportSE(endPoint);

		try {
			// 调用WebService
			transport.call(soapAction, envelope);
			// 根据 getResponse 获得返回结果
			Object obj = null;
			// A call that completes without a response body is reported like a network failure,
			// and null goes back to initOverlay.
			if (envelope.getResponse() != null)
				obj = envelope.getResponse();
			else {
				runOnUiThread(new Runnable() { public void run() {
				Toast.makeText(getApplicationContext(),
						"获取信息失败，请检查网络是否正常！", Toast.LENGTH_LONG).show();
				} });
				return null;
			}

			// The response object's text is the JSON document that initOverlay parses.
			result = obj.toString();

		} catch (Exception e) {
			runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(getApplicationContext(),
					"获取信息失败，请检查网络是否正常！", Toast.LENGTH_LONG).show();
			} });
			e.printStackTrace();
			return null;
		}
			return result;
	}

	/**
	 * 清除所有覆盖物
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// Removes every overlay, so the objects in MarkerItems no longer appear until initOverlay
		// builds new ones.
		mBaiduMap.clear();
	}

	/**
	 * 重新添加覆盖物
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Redraws from the stored jsonstr; no new request is sent, so the stations are the ones
		// from the last fetch.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onPause() {
		// The map view must receive the activity's lifecycle calls to pause and resume its
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location fixes end with the screen.
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
		// 回收 bitmap 资源
		bdA.recycle();
		bdB.recycle();
		bdC.recycle();
		bdD.recycle();
		bd.recycle();
		bdGround.recycle();
	}
	
	
	
	/**
	 * 发起百度地图导航
	 * 
	 * @param v
	 */
	public void startNavi(View v) {
		// 构建 导航参数
		LatLng pt2 = new LatLng(mLatDest, mLonDest);
		// locData is set only once the first location fix arrives, so before that there is no
		// start point.
		if (locData == null) {
			Toast.makeText(this, "尚未获取到您的位置，请稍后再试！", Toast.LENGTH_SHORT).show();
			return;
		}
		LatLng pt1 =  new LatLng(locData.latitude, locData.longitude);
		// Start is the latest location fix and end the chosen station.
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "从这里开始";
		para.endPoint = pt2;
		para.endName = "到这里结束";
		try {
			// Throws BaiduMapAppNotSupportNaviException when the installed map app cannot take
			// navigation, handled by the dialog below.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			// 如果没有 百度地图 app，会弹出dialog：推荐安装百度地图App。
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.create().show();
		}
	}
	/**
	 * 发起百度Web导航
	 * 
	 * @param v
	 */
	public void startWebNavi(View v) {
		// 构建 导航参数
		LatLng pt1 = new LatLng(mLatDest, mLonDest);
		if (locData == null) {
			Toast.makeText(this, "尚未获取到您的位置，请稍后再试！", Toast.LENGTH_SHORT).show();
			return;
		}
		LatLng pt2 =  new LatLng(locData.latitude, locData.longitude);
		NaviPara para = new NaviPara();
		// As in startNavi, the route goes from the current location to the station.
		para.startPoint = pt2;
		para.endPoint = pt1;
		// Unlike startNavi, no exception is caught here.
		BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}
	/**
	 * 发起高德地图导航
	 * 
	 * @param v
	 */
	public void startGaodeNavi(View v) {

		// 构建 导航参数
		try {
			 // Must run first: it writes mLatDestGd and mLonDestGd, which the URI below reads.
			 bd_decrypt(mLatDest, mLonDest);
			// The URI carries the converted latitude and longitude of the destination; locData is
			// not used, so this works before any location fix.
			Intent intent4 = new Intent(Intent.ACTION_VIEW, Uri
					.parse("androidamap://navi?sourceApplication=etao&poiname=etao&poiid=BGVIS&lat="+mLatDestGd+"&lon="+mLonDestGd+"&dev=0&style=2"));

			// setPackage limits the intent to that one app; if it is not installed, startActivity
			// throws and the catch shows the install hint.
			intent4.setPackage("com.autonavi.minimap");

			startActivity(intent4);
		} catch (Exception e) {
			// 没有高德地图时提示安装
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装高德地图，请安装后使用！");
			builder.setTitle("提示");
			builder.create().show();
		}
	}
	
	/**
	 * Receives each fix from mLocClient, publishes it to the map and, once, moves the map to the
	 * user.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy, latitude and longitude come from the fix, while the direction is a fixed
			// 100 in the 0-360 range.
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix recentres the map, so later fixes move the location dot without
			// pulling the view away from a chosen station.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * Handles the station picked in SearchListTSL: centres on the returned coordinates, then
	 * selects the matching loaded station as a marker click would.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 means a station was picked; other codes go straight to the superclass.
		if (20 == resultCode) {
	         //从Bundle中取出数据  
			String cdzbh=data.getExtras().getString("cdzbh");
			String cdzjd=data.getExtras().getString("cdzjd");
			String cdzwd=data.getExtras().getString("cdzwd");
			// The coordinates arrive as strings; parseDouble throws NumberFormatException for text
			// that is not a number.
			Double dcdzjd = Double.parseDouble(cdzjd);
			Double dcdzwd = Double.parseDouble(cdzwd);
			Log.v("aa8",cdzjd);
			Log.v("aa9",cdzwd);
			// cdzjd is the longitude and cdzwd the latitude, so "116.41" and "39.95" give
			// LatLng(39.95, 116.41).
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(dcdzwd,dcdzjd));
			mBaiduMap.setMapStatus(u);
			// If no loaded entry matches cdzbh, indexa stays -1 and only the map is centred.
			int indexa = -1;
			
			try {
				Log.v("aaa","aaa1");
				// The null check covers a search result that comes back before initOverlay has
				// filled firstItems.
				for (int i = 0;firstItems != null && i < firstItems.length;i++) {
					Log.v("aaa","aaa2");
					if (firstItems[i].getString("cdzbh").equals(cdzbh))
					{
						indexa = i;
						Log.v("scdzbh","bb"+indexa);
						break;
					}
				}
				if (indexa < 0) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				// Same visibility rule as a marker click: the phone button only for "个人".
				if (firstItems[indexa].getString("sm").equals("个人"))
				{
					requestPhoneButton.setVisibility(View.VISIBLE);
					requestNaviButton.setVisibility(View.VISIBLE);
					requestBaiduNaviButton.setVisibility(View.VISIBLE);
				}
				else
				{
					requestPhoneButton.setVisibility(View.GONE);
					requestNaviButton.setVisibility(View.VISIBLE);
					requestBaiduNaviButton.setVisibility(View.VISIBLE);
				}
				mLonDest=firstItems[indexa].getDouble("jd");
				mLatDest=firstItems[indexa].getDouble("wd");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// MarkerItems shares the index with firstItems, so this is the marker drawn for the
			// matched entry.
			Marker markerSel=MarkerItems[indexa];
			mMarkerSelect = markerSel;
			Button button = new Button(getApplicationContext());
			final String scdzbht = markerSel.getTitle();
			int ipos = scdzbht.indexOf("-");
			final String scdzbh = scdzbht.substring(0, ipos);
			button.setBackgroundResource(R.drawable.button_on);
			button.setText(markerSel.getTitle());
			InfoWindow.OnInfoWindowClickListener listener1 = new InfoWindow.OnInfoWindowClickListener() {
				public void onInfoWindowClick() {
					Intent intent = new Intent();
					intent.putExtra("cdzbh",scdzbh);
					intent.setClass(OverlayDemoTSL.this, Detail.class);
					startActivity(intent);
				}
			};
			LatLng ll = markerSel.getPosition();
			// The info window is rebuilt as in the marker click handler, but the map stays centred
			// on the coordinates from the search result.
			mInfoWindow = new InfoWindow(
					BitmapDescriptorFactory.fromView(button), ll, -47,
					listener1);

			mBaiduMap.showInfoWindow(mInfoWindow);
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private class ViewHolder {
		ImageView infoImg;
		TextView infoName;
		TextView infoDistance;
		TextView infoZan;
	}

	protected void popupInfo(RelativeLayout mMarkerLy, Info info) {
	}
	
	/**
	 * Fetches the station's details with its phone number for the signed-in user and returns the
	 * text the phone dialog shows.
	 */
	private String getCdzWithtel(String cdzbh) {
		String result = "";
		Log.v("aa1",cdzbh +"");
		String nameSpace = "http://tempuri.org";
		String methodName = "get_pos_withtel ";
		// EndPoint
		String endPoint = getResources().getString(R.string.Service_addr);

		// 指定WebService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		SharedPreferences sp = getSharedPreferences("actm",
				MODE_PRIVATE);
		String uname = sp.getString("uname", null);

		Log.v("aaa",cdzbh + "");
		Log.v("uname","uname" + uname);
		// Without a stored login no request is made and the prompt text is returned directly.
		if (uname == null || uname.isEmpty()) 
		{
			result = "请登录后执行此操作！";
			return result;
		}
		// 设置需调用WebService接口需要传入的参数
		rpc.addProperty("loginid", uname);
		
		rpc.addProperty("scdzbh", cdzbh);

		// 生成调用WebService方法的SOAP请求西悉尼
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);

		// 设置是否调用的是.Net开发的WebService
		// setOutputSoapObject
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE transport = new HttpTransportSE(endPoint);
		// Until a reply sets it, the text to show is the failure notice, not an older label.
		sLabeltel = "获取信息失败，请检查网络是否正常！";

		try {
			// 调用WebService
			Log.v("aa2","aa");
			transport.call("http://tempuri.org/get_pos_withtel ", envelope);
			// 根据 getResponse 获得返回结果
			if (envelope.getResponse() != null)
				{
				Log.v("aa3","aa"); 
				result = envelope.getResponse().toString();
				
				// The reply is JSON with a "Success" flag; a missing flag throws and leaves the
				// failure notice set below.
				JSONObject json_obj = new JSONObject(result);
				String test=json_obj.get("Success").toString();
				// The comparison ignores case, so "false" and "FALSE" both select the error
				// branch.
				if (test.equalsIgnoreCase("False"))
				{
					Log.v("aa31","aa");
					// The server's ErrorCode is shown to the user as is.
					String ErrorCode=json_obj.get("ErrorCode").toString();
					sLabeltel=ErrorCode;
				}
				else 
				{
					// 新建JSONObject对象，将服务器传回值解析成JSON对象
					if (json_obj.has("Result")) {
						Log.v("aa4","aa");
						JSONArray result_json = (JSONArray) json_obj.get("Result");
						JSONObject[] firstItemtel = new JSONObject[result_json.length()];
						if (result_json != null) {
							Log.v("aa5",result_json.length() + "");
							// Each entry overwrites sLabeltel, so with two entries only the second
							// one's text reaches the dialog.
							for (int i = 0; i < result_json.length(); i++) {
								Log.v("aa7","aa");
								firstItemtel[i] = (JSONObject)result_json.get(i);
								// The coordinates are read only so that a missing or non-numeric
								// jd or wd throws and ends the loop.
								double mLont=firstItemtel[i].getDouble("jd");
								double mLatt=firstItemtel[i].getDouble("wd");
								sLabeltel=firstItemtel[i].getString("cdzbh") + "-" + firstItemtel[i].getString("cdzmc");
								Log.v("aa6",sLabeltel + "");
								if (firstItemtel[i].getString("lxdh") != null) {
									sLabeltel=sLabeltel + "\n" + firstItemtel[i].getString("lxdh");
								}
								Log.v("lxdh1",sLabeltel + "");
								if (firstItemtel[i].getString("zlcdzgs") != null) {
									sLabeltel=sLabeltel + ",快充" + firstItemtel[i].getString("zlcdzgs");
								}
								if (firstItemtel[i].getString("jlcdzgs") != null) {
									sLabeltel=sLabeltel + ",慢充" + firstItemtel[i].getString("jlcdzgs");
								}
								sLabeltel=sLabeltel + "\n" + firstItemtel[i].getString("dz");
								Log.v("lxdh2",sLabeltel + "");
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// sLabeltel is a shared field, also written by initOverlay; it holds the reply's label, the
		// server's error code, or the failure notice set above.
		result = sLabeltel;
			return result;
	}
	
	/**
	 * Converts the destination for the URI in startGaodeNavi: subtracts fixed offsets, recomputes
	 * the radius and angle of the point with small sinusoidal corrections, then turns them back
	 * into longitude and latitude in mLonDestGd and mLatDestGd. For the default destination
	 * (39.947246, 116.414977), x is 116.408477 and y is 39.941246 before the corrections.
	 */
	private void bd_decrypt(double bd_lat, double bd_lon) {
		double x = bd_lon - 0.0065;
		double y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		mLonDestGd = z * Math.cos(theta);
		mLatDestGd = z * Math.sin(theta);
	}
	
	/**
	 * 回到主界面
	 * 
	 * @param v
	 */
	public void MainMenu(View v) {
		// Starts the main menu without finishing this activity, so Back returns to the map.
		Intent intent = new Intent();
		intent.setClass(this, BMapApiDemoMain.class);
		startActivity(intent);
	}
	
}
