package com.melvotec.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private String user;

	@Before
	public void setUp() throws Exception {
		user = TestSupport.loggedInUser();
	}

	static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	static Marker marker(BaiduMap map, String cdzbh) {
		for (Marker m : map.markers) {
			if (m.getTitle().startsWith(cdzbh + "-")) {
				return m;
			}
		}
		throw new AssertionError("no marker " + cdzbh);
	}

	static OverlayDemo loadedMap() throws Exception {
		OverlayDemo demo = Robolectric.buildActivity(OverlayDemo.class).setup().get();
		Button geocode = (Button) demo.findViewById(R.id.geocode);
		geocode.performClick();
		TestSupport.waitFor(() -> "查询".equals(geocode.getText().toString()));
		return demo;
	}

	static ListView list(Activity a) {
		return (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Types the keyword, presses geocode, taps the row of the list it opens, and hands back the result. */
	static <T extends Activity> Intent searchAndPick(Activity map, Class<T> listClass, String key, int row) {
		((EditText) map.findViewById(R.id.geocodekey)).setText(key);
		map.findViewById(R.id.geocode).performClick();
		Intent request = shadowOf(map).getNextStartedActivity();
		assertEquals(listClass.getName(), request.getComponent().getClassName());
		T list = Robolectric.buildActivity(listClass, request).setup().get();
		shadowOf(list(list)).performItemClick(row);
		shadowOf(map).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		shadowOf(map.getMainLooper()).idle();
		return shadowOf(list).getResultIntent();
	}

	static String dialogAfterYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void withoutLoginEachMapSendsToItsLogin() {
		Robolectric.buildActivity(Activity.class).get().getSharedPreferences("actm", 0).edit().clear().commit();
		OverlayDemo demo = Robolectric.buildActivity(OverlayDemo.class).setup().get();
		assertEquals("请登录之后查看信息！", ShadowToast.getTextOfLatestToast());
		assertTrue(demo.isFinishing());
		assertEquals(Login.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
		OverlayDemoTSL tsl = Robolectric.buildActivity(OverlayDemoTSL.class).setup().get();
		assertEquals(LoginTSL.class.getName(), shadowOf(tsl).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void stationsShowAsMarkersByKindAndState() throws Exception {
		BaiduMap map = map(loadedMap());
		int[][] icons = { { 1001, R.drawable.p1 }, { 1002, R.drawable.c2 }, { 1003, R.drawable.s3 },
				{ 1004, R.drawable.b4 }, { 1005, R.drawable.p2 } };
		for (int[] icon : icons) {
			assertEquals(icon[1], marker(map, String.valueOf(icon[0])).getIcon().resourceId);
		}
		assertTrue(marker(map, "1002").getTitle().startsWith("1002-国贸公用充电站\n010-65050001,快充4,慢充6"));

		BaiduMap tsl = map(Robolectric.buildActivity(OverlayDemoTSL.class).setup().get());
		assertEquals(2, tsl.markers.size());
		assertEquals(R.drawable.c1, marker(tsl, "T01").getIcon().resourceId);
	}

	@Test
	public void markerTapShowsButtonsAndInfoWindowThatOpensDetail() throws Exception {
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		map.markerClickListener.onMarkerClick(marker(map, "1002"));
		assertEquals(View.GONE, demo.findViewById(R.id.phone).getVisibility());
		assertEquals(View.VISIBLE, demo.findViewById(R.id.navi).getVisibility());
		map.markerClickListener.onMarkerClick(marker(map, "1001"));
		assertEquals(View.VISIBLE, demo.findViewById(R.id.phone).getVisibility());
		assertEquals(View.VISIBLE, demo.findViewById(R.id.baidunavi).getVisibility());
		assertNotNull(map.infoWindow);

		map.infoWindow.listener.onInfoWindowClick();
		TestSupport.waitFor(() -> shadowOf(demo).peekNextStartedActivity() != null);
		Intent detail = shadowOf(demo).getNextStartedActivity();
		assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("cdzbh"));

		map.mapClickListener.onMapClick(new LatLng(39.9, 116.4));
		assertEquals(View.GONE, demo.findViewById(R.id.phone).getVisibility());
		assertEquals(View.GONE, demo.findViewById(R.id.navi).getVisibility());
		assertNull(map.infoWindow);
	}

	@Test
	public void searchCentresOnTheChosenStation() throws Exception {
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		Intent picked = searchAndPick(demo, SearchList.class, "国贸", 0);
		assertEquals("1002", picked.getStringExtra("cdzbh"));
		assertEquals(39.909, map.mapStatus.target.latitude, 1e-9);
		assertEquals(116.461, map.mapStatus.target.longitude, 1e-9);
		assertTrue(((Button) map.infoWindow.content.view).getText().toString().startsWith("1002-"));

		OverlayDemoTSL tsl = Robolectric.buildActivity(OverlayDemoTSL.class).setup().get();
		searchAndPick(tsl, SearchListTSL.class, "三里屯", 0);
		assertEquals(39.937, map(tsl).mapStatus.target.latitude, 1e-9);
		assertEquals(marker(map(tsl), "T01").getPosition(), map(tsl).infoWindow.position);
	}

	@Test
	public void noStationFoundRunsThePlaceSearchInBeijing() throws Exception {
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		searchAndPick(demo, SearchList.class, "天安门", 1);
		assertEquals(39.903, map.mapStatus.target.latitude, 1e-9);
		searchAndPick(demo, SearchList.class, "外滩", 1);
		assertEquals("在上海,找到结果", ShadowToast.getTextOfLatestToast());
		searchAndPick(demo, SearchList.class, "火星基地", 1);
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneLookupCostsTenCoinsOnce() throws Exception {
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		map.markerClickListener.onMarkerClick(marker(map, "1005"));
		demo.findViewById(R.id.phone).performClick();
		String refusal = dialogAfterYes();
		assertTrue(refusal, refusal.startsWith("金币不足！获取该电话号码需要10个金币"));

		TestSupport.service().setCoins(user, 25);
		demo.findViewById(R.id.phone).performClick();
		assertTrue(dialogAfterYes().contains("\n13800000005,"));
		assertEquals("15", TestSupport.call("VeriLogin", "UserName", user, "UserPassword", MD5.md5("pw")));
		demo.findViewById(R.id.phone).performClick();
		dialogAfterYes();
		assertEquals("15", TestSupport.call("VeriLogin", "UserName", user, "UserPassword", MD5.md5("pw")));

		DownPointList bought = Robolectric.buildActivity(DownPointList.class).setup().get();
		assertEquals("1005,13800000005,西单个人桩,西城区西单北大街120号", list(bought).getAdapter().getItem(0));
	}

	@Test
	public void navigationStartsTheMapApps() throws Exception {
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		map.markerClickListener.onMarkerClick(marker(map, "1003"));
		demo.findViewById(R.id.navi).performClick();
		Intent amap = shadowOf(demo).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", amap.getPackage());
		double x = 116.470 - 0.0065, y = 39.996 - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
		assertTrue(amap.getDataString().contains("&lat=" + z * Math.sin(theta) + "&lon=" + z * Math.cos(theta) + "&"));

		demo.findViewById(R.id.baidunavi).performClick();
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		demo.startWebNavi(null);
		Intent web = shadowOf(demo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("geo:0,0?saddr=39.996,116.47&daddr=39.915,116.404", web.getDataString());
	}

	@Test
	public void menuAndOverlayReset() throws Exception {
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		int count = map.markers.size();
		demo.clearOverlay(null);
		assertEquals(0, map.markers.size());
		demo.resetOverlay(null);
		assertEquals(count, map.markers.size());
		ViewGroup bar = (ViewGroup) demo.findViewById(R.id.geocode).getParent();
		bar.getChildAt(2).performClick();
		assertEquals(BMapApiDemoMain.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
	}
}
