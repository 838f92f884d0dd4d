/*
 * Shows charging stations on a Baidu map for a logged-in user and lets the user navigate to one or
 * fetch its phone number. The first press of the search button starts LoadProgress on a worker
 * thread. It fetches the station list over SOAP into jsonstr, and initOverlay parses it into
 * firstItems and MarkerItems, which share one index per station, and adds one marker per station.
 * Marker taps and search results set the destination fields and the button visibility, which the
 * navigation and phone buttons then read. Worker threads report progress through the handler's
 * message codes, which open and close the shared m_Dialog on the UI thread.
 */
package com.melvotec.charging;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Receives POI search results itself, since onCreate registers this activity as the PoiSearch and
 * SuggestionSearch listener.
 */
public class OverlayDemo extends Activity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener{
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	
	private Button SearchButton;
	public EditText geocodekey_result;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private Marker mMarkerA;
	private Marker mMarkerB;
	private Marker mMarkerC;
	private Marker mMarkerD;
	private Marker mMarkerSelect;
	private InfoWindow mInfoWindow;
	private InfoWindow mInfoWindowtel;
	private BitmapDescriptor mIconMaker;
	/**
	 * Receives every location fix from mLocClient once onCreate registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	/**
	 * Stays null until the first location fix, and both Baidu navigation methods refuse to start
	 * while it is null.
	 */
	MyLocationData locData = null;
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Opened by handler codes 0 and 2 and closed by codes 1 and 3, so each close must follow an
	 * open on the same handler.
	 */
	private ProgressDialog m_Dialog; 
	String androidId = "";
	/**
	 * The navigation destination, with jd as longitude and wd as latitude. A marker tap or a
	 * search result overwrites it, and until then these initial values are used.
	 */
	private double mLonDest = 116.414977;
	private double mLatDest = 39.947246;
	/**
	 * Written only by bd_decrypt, just before startGaodeNavi puts them into its URI.
	 */
	private double mLonDestGd = 0.0;
	private double mLatDestGd = 0.0;
	/**
	 * Shared text buffer: initOverlay builds each marker title in it, and getCdzWithtel builds its
	 * reply text in it.
	 */
	private String sLabeltel;
	private String s_province = "";
	/**
	 * Set to 1 by LoadProgress after the load attempt, whether or not the fetch succeeded.
	 */
	private int loadstatus = 0;
	/**
	 * Holds the marker added for firstItems[i] at the same index i, so a station found in
	 * firstItems gives its marker directly.
	 */
	Marker[] MarkerItems;
	/**
	 * Station number used by the phone lookup. It is set from the selected marker's title or from
	 * a search result for a "个人" station.
	 */
	String p_scdzbh = "";
	/**
	 * Parsed station records from the last initOverlay run, read for the coordinates and "sm"
	 * category of a selected station.
	 */
	JSONObject firstItems[];
	Button requestPhoneButton;
	Button requestNaviButton;
	Button requestBaiduNaviButton;
	Button requestLocButton;
	/**
	 * Station number that DetailProgress passes to the Detail screen.
	 */
	private String pic_cdzbh = "";
	/**
	 * Raw response from getRemoteInfo. It is written on the loading thread and parsed by
	 * initOverlay, and is null after a failed fetch.
	 */
	String jsonstr;
	/**
	 * Created while the activity is constructed, so its messages are handled on the UI thread even
	 * when worker threads send them.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
	        // Code 0 opens the loading dialog and code 1 closes it, both sent by LoadProgress.
	        // Codes 2 and 3 do the same for DetailProgress.
	        switch (msg.what) {
	        case 0:
	        	System.out.println("bbbb");
				m_Dialog = ProgressDialog.show(OverlayDemo.this, "提示...", "加载中，请稍候...", true);
	            break;
	        case 1:
	        	// Code 1 is sent only after the overlay is built, so the button label changes only
	        	// once loading has ended.
	        	SearchButton.setText("查询");
	        	m_Dialog.dismiss();
	        	System.out.println("测试!");
	        	break;
	        case 2:
	        	m_Dialog = ProgressDialog.show(OverlayDemo.this, "提示...", "正在查询详细信息，请稍候...", true);
	            break;
	        case 3:
	        	m_Dialog.dismiss();
	            break;
	        }
		}
	};
	/**
	 * These descriptors are shared by the whole activity and recycled in onDestroy. bdA is also
	 * the default icon that initOverlay starts each marker with.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb);
	BitmapDescriptor bdC = BitmapDescriptorFactory.fromResource(R.drawable.icon_markc);
	BitmapDescriptor bdD = BitmapDescriptorFactory.fromResource(R.drawable.icon_markd);
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor bdGround = BitmapDescriptorFactory.fromResource(R.drawable.ground_overlay);

	 @Override
	public void onCreate(Bundle savedInstanceState) {
	   	// Replaces the thread policy with one that only logs disk and network access on the UI
	   	// thread. The VM policy below ends the process when an SQLite object leaks.
	   	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads()
        .detectDiskWrites()
        .detectNetwork()
        .penaltyLog()   
        .build());
	   	StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	    .detectLeakedSqlLiteObjects()
	    .penaltyLog()
	    .penaltyDeath()
	    .build());
	    super.onCreate(savedInstanceState);
	    mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.maker);
	    setContentView(R.layout.activity_overlay);
		mMapView = (MapView)findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		requestPhoneButton = (Button) findViewById(R.id.phone);
		requestNaviButton = (Button) findViewById(R.id.navi);	
		requestBaiduNaviButton = (Button) findViewById(R.id.baidunavi);
        // Both searches send their results back to this activity, so they must be destroyed in
        // onDestroy.
        mPoiSearch = PoiSearch.newInstance();
    	mPoiSearch.setOnGetPoiSearchResultListener(this);
    	
	    mSuggestionSearch = SuggestionSearch.newInstance();
	    mSuggestionSearch.setOnGetSuggestionResultListener(this);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView)findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
	    // 初始化定位sdk
	    mLocClient = new LocationClient(this);
	    // The listener must be registered before start() so that no fix is missed.
	    mLocClient.registerLocationListener(myListener);
	    LocationClientOption option = new LocationClientOption();
	    option.setOpenGps(true);// 打开gps
	    // Uses the same coordinate type as the map, so fixes can go straight into
	    // setMyLocationData.
	    option.setCoorType("bd09ll"); // 设置坐标类型
	    // Asks for a fix every 1000 ms, and each fix replaces locData.
	    option.setScanSpan(1000);
	    mLocClient.setLocOption(option);
	    mLocClient.start();	
	    // Returning false from onMapPoiClick leaves map POI taps unhandled.
	    mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener(){
	    	public boolean onMapPoiClick(MapPoi arg0) {
	    		return false;
	    	}
	    	// Tapping empty map hides the action buttons and the info window together, so the
	    	// buttons never stay visible for a station that is no longer shown.
	    	public void onMapClick(LatLng arg0) {
	    		requestPhoneButton.setVisibility(View.GONE);
	    		requestNaviButton.setVisibility(View.GONE);
	    		requestBaiduNaviButton.setVisibility(View.GONE);
	    		mBaiduMap.hideInfoWindow();
	    	}
	    });

	    mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
	        public boolean onMarkerClick(final Marker marker) {
	        	// Kept so that the phone button can read the station number of the last tapped
	        	// marker.
	        	mMarkerSelect = marker;
	        	final Button button = new Button(getApplicationContext());
	        	button.setBackgroundResource(R.drawable.button_on);
	        	button.setText(marker.getTitle());
	        	String scdzbht = marker.getTitle();
	        	// initOverlay builds titles as "cdzbh-cdzmc…", so the text before the first '-' is
	        	// the station number. For example, "12-East\n…" gives "12".
	        	int ipos = scdzbht.indexOf("-");
	        	String scdzbh = scdzbht.substring(0, ipos);
	    		try {
	    			// Stops at the first record whose cdzbh matches. That record's jd and wd
	    			// become the destination and its "sm" decides whether the phone button shows.
	    			for(int i=0;i<firstItems.length;i++){
	    				if (firstItems[i].getString("cdzbh").equals(scdzbh)){
	    					mLonDest = firstItems[i].getDouble("jd");
	    					mLatDest = firstItems[i].getDouble("wd");
	    					// Only "个人" stations show the phone button. Every other category shows
	    					// just the two navigation buttons.
	    					if (firstItems[i].getString("sm").equals("个人")){
	    						requestPhoneButton.setVisibility(View.VISIBLE);
	    						requestNaviButton.setVisibility(View.VISIBLE);
	    						requestBaiduNaviButton.setVisibility(View.VISIBLE);
	    					}
	    					else{
	    						requestPhoneButton.setVisibility(View.GONE);
	    						requestNaviButton.setVisibility(View.VISIBLE);
	    						requestBaiduNaviButton.setVisibility(View.VISIBLE);
	    					}
	    					break;
	    				}
	    			}

	            } catch (JSONException e) {
	            	Toast.makeText(getApplicationContext(), "获取信息失败，请检查网络是否正常！", Toast.LENGTH_LONG).show(); 
	                e.printStackTrace();
	            } 
	            //构造InfoWindow
	            //点击infowindow后进入二级页面
	            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
	                public void onInfoWindowClick() {
	                	// The station number is read from the title again when the window is
	                	// clicked, so pic_cdzbh matches this marker even if another marker was
	                	// tapped meanwhile.
	                	String scdzbht = marker.getTitle();
	                	int ipos = scdzbht.indexOf("-");
	                	pic_cdzbh = scdzbht.substring(0, ipos);
	        			DetailProgress dp = new DetailProgress();
	        			Thread d1 = new Thread(dp);
	        			d1.start();
	                }
	            };
	        	// The info window is a button image of the marker title placed at the marker, and
	        	// clicking it opens the station detail through DetailProgress.
	        	LatLng ll = marker.getPosition();
	            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
	            //在地图上显示infowindow
	            mBaiduMap.showInfoWindow(mInfoWindow);
	            
				// Centres the map on the tapped marker without animation.
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
						mBaiduMap.setMapStatus(u);
	            // Returning true marks the tap as handled.
	            return true;
	        }
	    });
		SearchButton = (Button) findViewById(R.id.geocode);
        View.OnClickListener btnSearchClickListener = new View.OnClickListener() {
        	public void onClick(View v) {
        		try{
        			// loadstatus is 0 until LoadProgress finishes loading markers. The first press
        			// loads the overlay, and later presses open the keyword search list.
        			if (loadstatus == 1){
						Intent intent = new Intent(); 
						geocodekey_result = (EditText) findViewById(R.id.geocodekey);
						String searchkey = geocodekey_result.getText().toString();
						Log.v("aa3",searchkey);						
						// An empty key does nothing, and any other key opens SearchList with
						// request code 0. Its result comes back through onActivityResult.
						if (!(searchkey.matches("")))
						{
							intent.putExtra("cdzbh", searchkey);
							intent.setClass(OverlayDemo.this,SearchList.class); 
							startActivityForResult(intent,0);
						}
        			}
        			else{
        				LoadProgress tp = new LoadProgress();
        				Thread t1 = new Thread(tp);
        				t1.start();
        			}
    			}
    			catch(Exception e){
    				e.printStackTrace();
    			}
    		}

        };
		SearchButton.setOnClickListener(btnSearchClickListener);
    	
        View.OnClickListener btnPhoneClickListener = new View.OnClickListener() {
        	public void onClick(View v) { 
        		// Acts only while the button text is "电话".
        		if (requestPhoneButton.getText().equals("电话")){
        			// When a marker has been tapped, its station number replaces any p_scdzbh left
        			// by a search result. Otherwise the earlier value is kept.
        			if (null != mMarkerSelect && mMarkerSelect.getTitle() != "") {
        	        	String scdzbht = mMarkerSelect.getTitle();
        	        	int ipos = scdzbht.indexOf("-");
        	        	p_scdzbh = scdzbht.substring(0, ipos);

        			}
    	       	 	// The SOAP lookup runs only after the user confirms this dialog, and "否"
    	       	 	// closes it without a request.
    	       	 	new AlertDialog.Builder(OverlayDemo.this)
    	    		.setTitle("下载确认")
    	    		.setMessage("获取该电话号码需要10个金币，是否确认下载？")
    	    		.setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
    		       	 	@Override
    		    		public void onClick(DialogInterface dialog, int which) {
    		    			dialog.dismiss();
    			        	// This SOAP call runs on a worker thread, and its answer is shown from
    			        	// the UI thread.
    			        	new Thread() { public void run() {
    			        	// p_scdzbh is read when the thread runs, after the dialog closes, so
    			        	// it has the value set by this click.
    			        	final String stip = getCdzWithtel(p_scdzbh);
    			        	runOnUiThread(new Runnable() { public void run() {
    			        	new AlertDialog.Builder(OverlayDemo.this)
    	        			.setTitle("电话号码")
    	        			.setMessage(stip).setPositiveButton("知道了", null)
    	        			.show();
    			        	} });
    			        	} }.start();
	    				}	        		
	    			}).setNegativeButton("否", null).show();

        		}
        	}
        }; 
        requestPhoneButton.setOnClickListener(btnPhoneClickListener);
        
		View.OnClickListener btnNaviClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Both navigation handlers pass null because the methods ignore their View
				// argument.
				startGaodeNavi(null);
			}
			
		};
		requestNaviButton.setOnClickListener(btnNaviClickListener);
		
		View.OnClickListener btnBaiduNaviClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startNavi(null);
			}
			
		};
		requestBaiduNaviButton.setOnClickListener(btnBaiduNaviClickListener);
		  // Login state is the "uname" entry in the "actm" preferences, which is also what both
		  // SOAP calls send.
		  SharedPreferences sp=getSharedPreferences("actm", MODE_PRIVATE);  
		String uname = sp.getString("uname", null);
		// With no stored user, the activity finishes and opens Login with FLAG_ACTIVITY_CLEAR_TOP.
		// Map and location setup above have already run by then.
		if (uname == null || uname == ""){
			Toast.makeText(getApplicationContext(), "请登录之后查看信息！", Toast.LENGTH_LONG).show(); 
			Intent intent = new Intent(); 
			finish();
			intent.setClass(OverlayDemo.this,Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent); 
		}
		else{
			Toast.makeText(getApplicationContext(), "已成功登录！", Toast.LENGTH_LONG).show(); 
		}
    }

	/**
	 * Turns jsonstr into markers: each element of the "Result" array becomes firstItems[i], gets a
	 * title and an icon, and its marker is stored in MarkerItems[i]. It runs on the LoadProgress
	 * thread and again from resetOverlay.
	 */
	public void initOverlay() {
		try {
			// A failed load left jsonstr null, which counts as an empty result.
			JSONObject json_obj = new JSONObject(jsonstr != null ? jsonstr : "{}");
			// A response without "Result", including the "{}" used after a failed fetch, adds no
			// markers and leaves firstItems unchanged.
			if (json_obj.has("Result")){
		        JSONArray result_json = (JSONArray)json_obj.get("Result");
		        // Both arrays are sized from the same array, so their indexes line up one to one.
		        firstItems = new JSONObject[result_json.length()];
		        MarkerItems = new Marker[result_json.length()];
		        if (result_json != null){
		        	for (int i = 0; i < result_json.length(); i++) {
		        		firstItems[i] = (JSONObject)result_json.get(i);
    					double mLont = firstItems[i].getDouble("jd");
    					double mLatt = firstItems[i].getDouble("wd");
    					// Builds a title such as "12-East\n555,快充2,慢充4\nMain St" from cdzbh,
    					// cdzmc, lxdh, zlcdzgs, jlcdzgs and dz. The part before the first '-' is
    					// what tap and search handling read back.
    					sLabeltel = firstItems[i].getString("cdzbh")+"-"+firstItems[i].getString("cdzmc");
    					// org.json getString throws JSONException for a missing key, so a missing
    					// field ends the whole loop in the catch. Markers added before that stay
    					// on the map.
    					if (firstItems[i].getString("lxdh") != null){
    						sLabeltel = sLabeltel + "\n" + firstItems[i].getString("lxdh");
    					}
    					if (firstItems[i].getString("zlcdzgs") != null){
    						sLabeltel = sLabeltel + ",快充" + firstItems[i].getString("zlcdzgs");
    					}
    					if (firstItems[i].getString("jlcdzgs") != null){
    						sLabeltel = sLabeltel + ",慢充" + firstItems[i].getString("jlcdzgs");
    					}
    					sLabeltel = sLabeltel  + "\n" + firstItems[i].getString("dz");      		        				
    		            // Starts with bdA. The branches below replace it only for a known "sm"
    		            // with "sfky" from "1" to "4", so a known category with any other "sfky"
    		            // keeps bdA.
    		            OverlayOptions ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdA)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		            // The category in "sm" picks the icon family: "个人" uses p, "公用" uses c,
    		            // "4S店" uses s and "商家" uses b. "sfky" picks the number, so "公用" with "2"
    		            // gets c2.
    		            if (firstItems[i].getString("sm").equals("个人")){
    		        		if (firstItems[i].getString("sfky").equals("1")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.p1);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		else if (firstItems[i].getString("sfky").equals("2")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.p2);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);    		        			
    		        		} 		        		
    		        		else if (firstItems[i].getString("sfky").equals("3")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.p3);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		else if (firstItems[i].getString("sfky").equals("4")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.p4);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		
    		        	}    		        	
    		        	else if (firstItems[i].getString("sm").equals("公用")){
    		        		if (firstItems[i].getString("sfky").equals("1")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.c1);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		else if (firstItems[i].getString("sfky").equals("2")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.c2);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);    		        			
    		        		} 		        		
    		        		else if (firstItems[i].getString("sfky").equals("3")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.c3);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		else if (firstItems[i].getString("sfky").equals("4")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.c4);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		
    		        	}    		        	
    		        	else if (firstItems[i].getString("sm").equals("4S店")){
    		        		if (firstItems[i].getString("sfky").equals("1")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.s1);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		else if (firstItems[i].getString("sfky").equals("2")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.s2);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);    		        			
    		        		} 		        		
    		        		else if (firstItems[i].getString("sfky").equals("3")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.s3);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		else if (firstItems[i].getString("sfky").equals("4")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.s4);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		
    		        	}    		        	
    		        	else if (firstItems[i].getString("sm").equals("商家")){
    		        		if (firstItems[i].getString("sfky").equals("1")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.b1);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		else if (firstItems[i].getString("sfky").equals("2")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.b2);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);    		        			
    		        		} 		        		
    		        		else if (firstItems[i].getString("sfky").equals("3")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.b3);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		else if (firstItems[i].getString("sfky").equals("4")){
    		        			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.b4);
    		                    ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                    .zIndex(9).draggable(true).title(sLabeltel);
    		        		}
    		        		
    		        	}    		        	
    		            else{
    		    			// Any other "sm" value gets icon_marka.
    		    			BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    		                ooAll = new MarkerOptions().position(new LatLng(mLatt,mLont)).icon(bdIcon)
    		                        .zIndex(9).draggable(true).title(sLabeltel);    		            	
    		            }
    		            // Stored at the same index as its record so that onActivityResult can find
    		            // the marker from a station number.
    		            MarkerItems[i] = (Marker) mBaiduMap.addOverlay(ooAll);
		            } 		    
		      }
			}
   	    } catch (JSONException e) {
   	    	// This runs on the loading thread, so the toast is shown from the UI thread.
   	    	runOnUiThread(new Runnable() { public void run() {
        	Toast.makeText(getApplicationContext(), "获取信息失败，请检查网络是否正常！", Toast.LENGTH_LONG).show(); 
   	    	} });
            e.printStackTrace();
        }
      	        
        // Markers are draggable, but a drag only moves the marker on the map. firstItems keeps the
        // old jd and wd, so navigation still uses the loaded coordinates.
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            public void onMarkerDrag(Marker marker) {
            }
            
            // Shows the dropped position as latitude followed by longitude.
            public void onMarkerDragEnd(Marker marker) {
                Toast.makeText(
                        OverlayDemo.this,
                        "拖拽结束，新位置：" + marker.getPosition().latitude + ", "
                                + marker.getPosition().longitude,
                                Toast.LENGTH_LONG).show();
            }
            
            public void onMarkerDragStart(Marker marker) {
            }
        });
    
	}
	/**
	 * Returns the server's response text, or null after showing a toast when the call fails or
	 * returns nothing. The loginId argument is not sent; the stored "uname" is sent instead. It
	 * runs on the loading thread, so its toasts are shown from the UI thread.
	 */
	public String getRemoteInfo(String loginId){
	    // 使用SoapObject对象指定WebService命名空间、调用方法
	    String nameSpace = "http://tempuri.org";
	    // The method name and soapAction must agree for the service to dispatch the call, and the
	    // endpoint comes from the Service_addr string resource.
	    String methodName = "get_pos";
		String endPoint = getResources().getString(R.string.Service_addr);
	    String soapAction = "http://tempuri.org/get_pos";
	    
	    // 指定WebService的命名空间、调用方法
	    SoapObject rpc = new SoapObject(nameSpace, methodName);
	    
	    SharedPreferences sp=getSharedPreferences("actm", MODE_PRIVATE);  
		String uname = sp.getString("uname", null);
	    
	    // 设置需调用WebService接口需要传入的参数
	    rpc.addProperty("loginId", uname);
	    
	    // 生成调用WebService方法的SOAP请求信息，指定WebService的版本
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER10);
	    
	    // 设置envelope.bodyOut为要发送的Soap对象
	    envelope.bodyOut = rpc;
	    // 设置是否调用的是.Net开发的WebService
	    
	    envelope.dotNet = true;
	    
	    // Sets the same object as bodyOut above, so the body is the rpc with loginId.
	    envelope.setOutputSoapObject(rpc);
	    
	    // transport.call blocks until the server answers, which is why this method runs only on
	    // the loading thread.
	    HttpTransportSE transport = new HttpTransportSE(endPoint);
	    
	    Object soapObject = null;
	    try
	    {
	    	// 调用WebService
	    	transport.call(soapAction, envelope);
	        // 使用getResponse方法获得WebService方法的返回结果
	    	if (envelope.getResponse() != null){
	    		// The response object is turned into text with toString, and initOverlay parses
	    		// that text as JSON.
	    		soapObject = envelope.getResponse();
	    	}
	    	
		}
		catch (Exception e)
		{
			runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(getApplicationContext(), "获取信息失败，请检查网络是否正常！", Toast.LENGTH_LONG).show(); 
			} });
			e.printStackTrace();
			return null;
		}
	    String result = "";
	    // A call that succeeds with no response gives the same toast and null result as a failed
	    // call.
	    if(soapObject == null){
	    	runOnUiThread(new Runnable() { public void run() {
	    	Toast.makeText(getApplicationContext(), "获取信息失败，请检查网络是否正常！", Toast.LENGTH_LONG).show(); 
	    	} });
	    	result = null;
	    }
	    else{
	    	result = soapObject.toString();
	    }
	    return result;
	}

    /**
     * Removes every overlay from the map, including station markers and any info window.
     */
    public void clearOverlay(View view) {
        mBaiduMap.clear();
    }

    public void resetOverlay(View view) {
        clearOverlay(null);
        // Rebuilds the markers from the jsonstr already held, without fetching again, and replaces
        // firstItems and MarkerItems.
        initOverlay();
    }

    @Override
    protected void onPause() {
        // The MapView must get the activity's pause and resume calls so that its drawing stops and
        // restarts with the screen.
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
        // The map view is destroyed before the shared bitmap descriptors are recycled, so no
        // overlay still draws from them. Location fixes and searches end with the screen.
        mLocClient.stop();
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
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

    public void startNavi(View view) {
        // The end point is the current destination fields, which hold their initial values until a
        // station is selected.
        LatLng pt2 = new LatLng(mLatDest, mLonDest);
        if (locData == null) {
            Toast.makeText(this, "尚未获取到您的位置，请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The start point is the latest location fix.
        LatLng pt1 = new LatLng(locData.latitude, locData.longitude);
        // 构建 导航参数
        NaviPara para = new NaviPara();
        para.startPoint = pt1;
        para.startName = "从这里开始";
        para.endPoint = pt2;
        para.endName = "到这里结束";

        try {

            // Opens navigation in the Baidu Map app and throws BaiduMapAppNotSupportNaviException
            // when that app cannot navigate.
            BaiduMapNavigation.openBaiduMapNavi(para, this);

        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            // The dialog has only a message and title, so it informs the user and starts no
            // install.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
            builder.setTitle("提示");
            builder.create().show();

        }

    }
    /**
     * As in startNavi, the current position is the start and the station is the end.
     */
    public void startWebNavi(View view) {
        LatLng pt1 = new LatLng(mLatDest, mLonDest);
        if (locData == null) {
            Toast.makeText(this, "尚未获取到您的位置，请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }
        LatLng pt2 = new LatLng(locData.latitude, locData.longitude);
        // 构建 导航参数
        NaviPara para = new NaviPara();
        para.startPoint = pt2;
        para.endPoint = pt1;

        BaiduMapNavigation.openWebBaiduMapNavi(para, this);
    }

    public void startGaodeNavi(View view) {
        try {
        	// Fills mLatDestGd and mLonDestGd from the destination, since the URI below takes the
        	// converted coordinates rather than the map's.
        	bd_decrypt(mLatDest,mLonDest);
        	Intent intent4 = new Intent("android.intent.action.VIEW",    
		                android.net.Uri.parse("androidamap://navi?sourceApplication=etao&poiname=etao&poiid=BGVIS&lat="+mLatDestGd+"&lon="+mLonDestGd+"&dev=0&style=2"));    
		        // setPackage limits the intent to that one app, so startActivity throws when it is
		        // not installed, and the catch shows the dialog.
		        intent4.setPackage("com.autonavi.minimap");  
		        startActivity(intent4);    
        }
        catch (Exception e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您尚未安装高德地图，请安装后使用！");
            builder.setTitle("提示");
            builder.create().show();
        }
    }

	/**
	 * Each fix replaces locData and moves the location dot. Only the first fix recentres the map.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that are null or arrive without a map view are dropped.
			if (location == null || mMapView == null) 
				return;
			// The direction is always 100, whatever the fix reports.
			locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
		    // isFirstLoc is cleared at once, so later fixes never move the camera.
		    if (isFirstLoc){
		        isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
				location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(ll);
						mBaiduMap.animateMapStatus(u);
				// The province is recorded only from the first fix.
				s_province = location.getProvince();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	protected void popupInfo(RelativeLayout mMarkerLy, Info info) {
		
	}
 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Result code 20 carries a station chosen from the search list: its number and its coordinates
	// as strings, which are parsed as doubles.
	if (20 == resultCode){
			String cdzbh = data.getExtras().getString("cdzbh");
			String cdzjd = data.getExtras().getString("cdzjd");
			String cdzwd = data.getExtras().getString("cdzwd");
			// Both extras must be numeric strings, or parseDouble throws.
			Double dcdzjd = Double.parseDouble(cdzjd);
        	Double dcdzwd = Double.parseDouble(cdzwd);
	        Log.v("aa8",cdzjd);
	        Log.v("aa9",cdzwd);
			// Centres on the returned coordinates, with cdzwd as latitude and cdzjd as longitude.
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(new LatLng(dcdzwd,dcdzjd));
					mBaiduMap.setMapStatus(u);
			// indexa stays -1 when no loaded station matches, and then only the map is centred.
			int indexa=-1;
			try {
					Log.v("aaa","aaa1");
					for(int i=0;firstItems != null && i<firstItems.length;i++){
						Log.v("aaa","aaa2");
						if (firstItems[i].getString("cdzbh").equals(cdzbh)){
							indexa = i;
							Log.v("scdzbh","bb"+indexa);
							break;
						}
					}
					if (indexa < 0) {
						super.onActivityResult(requestCode, resultCode, data);
						return;
					}
					// Button visibility follows the same "sm" rule as a marker tap. p_scdzbh is
					// set here only for "个人" stations.
					if (firstItems[indexa].getString("sm").equals("个人")){
						requestPhoneButton.setVisibility(View.VISIBLE);
						requestNaviButton.setVisibility(View.VISIBLE);
						requestBaiduNaviButton.setVisibility(View.VISIBLE);
						p_scdzbh = cdzbh;
						Toast.makeText(OverlayDemo.this,"p_scdzbh1:"+p_scdzbh , Toast.LENGTH_SHORT).show();
					}
					else{
						requestPhoneButton.setVisibility(View.GONE);
						requestNaviButton.setVisibility(View.VISIBLE);
						requestBaiduNaviButton.setVisibility(View.VISIBLE);
					}
				   // The destination comes from the loaded record, not from the returned extras.
				   mLonDest = firstItems[indexa].getDouble("jd");
				   mLatDest = firstItems[indexa].getDouble("wd");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// MarkerItems shares indexes with firstItems, so this is the marker of the matched
			// station.
			Marker markerSel = MarkerItems[indexa];
        	// Builds the same button-style info window as a marker tap, but mMarkerSelect is not
        	// changed.
        	final Button button = new Button(getApplicationContext());
        	String scdzbht = markerSel.getTitle();
        	int ipos = scdzbht.indexOf("-");
        	pic_cdzbh = scdzbht.substring(0, ipos);
        	button.setBackgroundResource(R.drawable.button_on);
        	button.setText(markerSel.getTitle());
            //构造InfoWindow
            //点击infowindow后进入二级页面
            InfoWindow.OnInfoWindowClickListener listener1 = new InfoWindow.OnInfoWindowClickListener() {
                // pic_cdzbh was already set above from this marker's title, so a click opens this
                // station's detail.
                public void onInfoWindowClick() {
        			DetailProgress dp = new DetailProgress();
        			Thread d1 = new Thread(dp);
        			d1.start();
                }
            };
        	LatLng ll = markerSel.getPosition();
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener1);
            //在地图上显示infowindow
            mBaiduMap.showInfoWindow(mInfoWindow);	
		}
		// Result code 30 runs the POI keyword search with the current text.
		if (30 == resultCode){
			searchButtonProcess(mMapView);
			}
	        // Each path that does not return early reaches this single call to super.
	        super.onActivityResult(requestCode, resultCode, data);
	}
    
    
	/**
	 * Looks up one station's details with its phone number over SOAP and returns text to show. It
	 * writes the shared sLabeltel, and it blocks, so callers run it on a worker thread.
	 */
	private String getCdzWithtel(String cdzbh) {
		Log.v("aa1",String.valueOf(cdzbh));
		String nameSpace         = "http://tempuri.org";
		String methodName        = "get_pos_withtel ";
		String endPoint = getResources().getString(R.string.Service_addr);
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		
	    SharedPreferences sp=getSharedPreferences("actm", MODE_PRIVATE);  
		String uname = sp.getString("uname", null);
		Log.v("aaa",String.valueOf(cdzbh));
		Log.v("uname","uname"+uname);
		// Without a stored user no request is sent, and the login notice is returned.
		if (uname != null && uname != ""){
			rpc.addProperty("loginid", uname);
			rpc.addProperty("scdzbh", cdzbh);
		    
	        SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapSerializationEnvelope.VER10);
	        
	        envelope.bodyOut = rpc;
	        envelope.dotNet = true;
	        envelope.setOutputSoapObject(rpc);
	        HttpTransportSE transport = new HttpTransportSE(endPoint);
	        // Until a reply sets it, the text to show is the failure notice, not an older label.
	        sLabeltel = "获取信息失败，请检查网络是否正常！";
	        try {
	    	    Log.v("aa2","aa");
	            transport.call("http://tempuri.org/get_pos_withtel ", envelope);
	            if (envelope.getResponse() != null){
	        	    Log.v("aa3","aa");
	            	String result = envelope.getResponse().toString();
			        // The response text is JSON with "Success" and either "ErrorCode" or "Result".
			        JSONObject json_obj = new JSONObject(result);
			        String test = json_obj.get("Success").toString();
					// When "Success" is "False" in any letter case, the returned text is the
					// server's ErrorCode.
					if (test.equalsIgnoreCase("False")) {
						Log.v("aa31","aa");
						String ErrorCode = json_obj.get("ErrorCode").toString();
						sLabeltel = ErrorCode;
					}
					else{
				        if (json_obj.has("Result")){
				    	    Log.v("aa4","aa");
				            JSONArray result_json = (JSONArray)json_obj.get("Result");
				            JSONObject firstItemtel[] = new JSONObject[result_json.length()];
				            if (result_json != null){
				                Log.v("aa5",String.valueOf(result_json.length()));
				                // Each record overwrites sLabeltel, so with several records the
				                // text of the last one is returned.
				                for (int i = 0; i < result_json.length(); i++) {
				                	Log.v("aa7","aa");
					        		firstItemtel[i] = (JSONObject)result_json.get(i);

					        		// Neither value is kept; the calls only make a record without
					        		// numeric jd or wd throw into the catch.
					        		firstItemtel[i].getDouble("jd");
					        		firstItemtel[i].getDouble("wd");
					        		// Builds the same label format as initOverlay, with number,
					        		// name, phone, fast and slow counts, and address.
					        		sLabeltel = firstItemtel[i].getString("cdzbh")+"-"+firstItemtel[i].getString("cdzmc");
					        		Log.v("aa6", String.valueOf(sLabeltel));
			    					if (firstItemtel[i].getString("lxdh") != null){
			    						sLabeltel = sLabeltel + "\n" + firstItemtel[i].getString("lxdh");
			    					}
	        	    		        Log.v("lxdh1",String.valueOf(sLabeltel));
			    					if (firstItemtel[i].getString("zlcdzgs") != null){
			    						sLabeltel = sLabeltel + ",快充" + firstItemtel[i].getString("zlcdzgs");
			    					}
			    					if (firstItemtel[i].getString("jlcdzgs") != null){
			    						sLabeltel = sLabeltel + ",慢充" + firstItemtel[i].getString("jlcdzgs");
			    					}
			    					sLabeltel = sLabeltel  + "\n" + firstItemtel[i].getString("dz");      
		        	    		    Log.v("lxdh2",String.valueOf(sLabeltel));
	                		  }	
	                	}    
				        }
					}
	            }
	        }
	         catch(Exception e)  {
	             e.printStackTrace();
	        }	
		}
		else{
			return "请登录后执行此操作！";
		}
    	// When the call throws or returns no Result, this returns the failure notice set above.
    	return sLabeltel;    	    	
	}    

	class LoadProgress implements Runnable{ 	   
		int i=0;
		/**
		 * Opens the loading dialog, fetches, builds markers, then closes the dialog. The order
		 * matters because code 1 dismisses the dialog that code 0 opened.
		 */
		public void run() { 	     
			Message msg = new Message();  //消息
			msg.what = 0;
            handler.sendMessage(msg);
			// The stations are fetched here, off the UI thread; jsonstr is null if the call fails.
			jsonstr = getRemoteInfo(androidId);
			// Runs on this worker thread straight after the fetch, so it reads the jsonstr just
			// written.
			initOverlay();
			// Set even after a failed fetch, so later presses of the search button open the search
			// list instead of loading again.
			loadstatus = 1;
			Message ms = new Message();  //消息
			ms.what = 1;
            handler.sendMessage(ms);
		} 
	}
	class DetailProgress implements Runnable{ 	   
		int i=0;
		public void run() { 	     
			Message msg = new Message();  //消息
			msg.what = 2;
            handler.sendMessage(msg);
			// i starts at 0 for each new DetailProgress, so the loop sleeps once, about one
			// second, while the dialog shows.
			while(i<1){	
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
			}
			// Opens Detail with pic_cdzbh, then sends code 3 to close the dialog opened by code 2.
			Intent intent = new Intent(); 
			intent.putExtra("cdzbh", pic_cdzbh);
			intent.setClass(OverlayDemo.this,Detail.class); 
			startActivity(intent);
			Message ms = new Message();  //消息
			ms.what = 3;
            handler.sendMessage(ms);
		} 
	}	    

	// 百度坐标(BD-09)转换为高德坐标(GCJ-02)
	private void bd_decrypt(double bd_lat, double bd_lon)
	{
	// Subtracts 0.0065 from the longitude and 0.006 from the latitude before the polar correction
	// below.
	double x = bd_lon - 0.0065, y = bd_lat - 0.006;   
	// The radius is reduced by at most 0.00002 and the angle below by at most 0.000003 radians.
	// With the default destination, x = 116.408477 and y = 39.941246, the radius is about 123, so
	// the result stays within about 0.0004 of (x, y).
	double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);   
	double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);   
	// The results go into fields rather than a return value, so callers read mLonDestGd and
	// mLatDestGd afterwards.
	mLonDestGd = z * Math.cos(theta);   
	mLatDestGd = z * Math.sin(theta);   

	}



@Override
public void onGetSuggestionResult(SuggestionResult arg0) {
	
}


/**
 * Both the AMBIGUOUS path in onActivityResult and a layout click can call this, and the View
 * argument is ignored.
 */
public void searchButtonProcess(View v) {
	EditText geocodekey = (EditText) findViewById(R.id.geocodekey);
	// The city is fixed to "北京" and only page 0 is requested. The answer arrives in
	// onGetPoiResult.
	mPoiSearch.searchInCity(new PoiCitySearchOption().city("北京").keyword(geocodekey.getText().toString()).pageNum(0));

}

@Override
public void onGetPoiDetailResult(PoiDetailResult arg0) {
	
}

@Override
public void onGetPoiResult(PoiResult result) {
	// A null result or RESULT_NOT_FOUND gives the toast and nothing else.
	if (result == null
			|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
		Toast.makeText(OverlayDemo.this, "未找到结果", Toast.LENGTH_LONG)
				.show();
		return;
	}
	// The overlay is added and used to fit the camera to all results, then removed at once. Only
	// the view changes, and no POI markers stay.
	if (result.error == SearchResult.ERRORNO.NO_ERROR) {
		PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
		overlay.setData(result);
		overlay.addToMap();
		overlay.zoomToSpan();
        overlay.removeFromMap();
		return;
	}
    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD){
    	// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
        String strInfo = "在";
        // Lists the suggested cities, each followed by a comma: cities A and B give "在A,B,找到结果".
        // Other error codes show nothing.
        for (CityInfo cityInfo : result.getSuggestCityList()) {
            strInfo += cityInfo.city;
            strInfo += ",";
        }
        strInfo += "找到结果";
        Toast.makeText(this, strInfo, Toast.LENGTH_LONG)
        .show();
    }
}

/**
 * Opens BMapApiDemoMain without finishing this screen.
 */
public void MainMenu(View view) {
	Intent intent = new Intent(); 
	intent.setClass(OverlayDemo.this,BMapApiDemoMain.class); 
	startActivity(intent);
}

private class MyPoiOverlay extends PoiOverlay {


    public MyPoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * A tapped result starts a detail search by the POI's uid, and the detail answer comes back to
     * onGetPoiDetailResult.
     */
    @Override
    public boolean onPoiClick(int index) {
        super.onPoiClick(index);
        PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poi.uid));
        // Returning true marks the tap as handled.
        return true;
    }
}

private class ViewHolder {
	TextView infoDistance;
	ImageView infoImg;
	TextView infoName;
	TextView infoZan;
}
}
