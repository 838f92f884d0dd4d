/*
 * Robolectric tests for the map screens, the station search round trip, paid phone lookups,
 * navigation, and behaviour while the service fails or stalls. Each test starts from a user
 * obtained through TestSupport.loggedInUser. tearDown releases any hold and clears failure mode on
 * the shared service, so a stalled or failing state cannot reach later tests. The static helpers
 * build loaded screens, find markers by station number and drive the search-list round trip.
 * PointTest reuses these helpers.
 */
package com.melvotec.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import soapservice.ChargingService;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private String user;

	@Before
	public void setUp() throws Exception {
		user = TestSupport.loggedInUser();
	}

	@After
	public void tearDown() throws Exception {
		// The release comes first, so calls left waiting by a hold can finish before failure mode
		// is cleared.
		TestSupport.service().release();
		TestSupport.service().setFailing(false);
	}

	static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/**
	 * Titles start with the station number followed by "-". Matching that prefix keeps "1001" from
	 * also matching a title such as "10010-…". A missing marker fails the test with an
	 * AssertionError.
	 */
	static Marker marker(BaiduMap map, String cdzbh) {
		for (Marker m : map.markers) {
			if (m.getTitle().startsWith(cdzbh + "-")) {
				return m;
			}
		}
		throw new AssertionError("no marker " + cdzbh);
	}

	/**
	 * Stations load only after the geocode button is pressed. The wait ends when the button label
	 * reads its idle text again.
	 */
	static OverlayDemo loadedMap() throws Exception {
		OverlayDemo demo = Robolectric.buildActivity(OverlayDemo.class).setup().get();
		Button geocode = (Button) demo.findViewById(R.id.geocode);
		geocode.performClick();
		TestSupport.waitFor(() -> "查询".equals(geocode.getText().toString()));
		return demo;
	}

	static OverlayDemoTSL loadedTsl() throws Exception {
		OverlayDemoTSL tsl = Robolectric.buildActivity(OverlayDemoTSL.class).setup().get();
		// The TSL screen starts loading by itself. Two markers is the number of TSL stations the
		// service returns in these tests.
		TestSupport.waitFor(() -> map(tsl).markers.size() == 2);
		return tsl;
	}

	/**
	 * List screens set a bare ListView as their content, so it is the content frame's first child.
	 */
	static ListView list(Activity a) {
		return (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The list of a list screen once its worker thread has set the rows. */
	static ListView loadedList(Activity a) throws InterruptedException {
		TestSupport.waitFor(() -> list(a).getAdapter() != null);
		return list(a);
	}

	/** Types the keyword, presses geocode, taps the row of the list it opens, and hands back the result. */
	static <T extends Activity> Intent searchAndPick(Activity map, Class<T> listClass, String key, int row)
			throws InterruptedException {
		((EditText) map.findViewById(R.id.geocodekey)).setText(key);
		// Pressing geocode with a keyword starts the search list for a result instead of loading
		// markers.
		map.findViewById(R.id.geocode).performClick();
		Intent request = shadowOf(map).getNextStartedActivity();
		assertEquals(listClass.getName(), request.getComponent().getClassName());
		// The request intent is replayed into a new list screen, standing in for the activity the
		// map started.
		T list = Robolectric.buildActivity(listClass, request).setup().get();
		shadowOf(loadedList(list)).performItemClick(row);
		// The list's result is delivered back to the map by hand, and the map's looper is idled so
		// the result handling runs before the asserts. The returned intent is null when the list
		// set no result data, as in the no-match search.
		shadowOf(map).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		shadowOf(map.getMainLooper()).idle();
		return shadowOf(list).getResultIntent();
	}

	/**
	 * Presses the positive button on the newest dialog, waits until a different dialog becomes the
	 * latest one, and returns that dialog's message.
	 */
	static String dialogAfterYes() throws InterruptedException {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void withoutLoginEachMapSendsToItsLogin() {
		// Clearing the preferences removes the stored login, so both maps must redirect to their
		// own login screens.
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
		// Pairs of station number and expected icon resource, covering the icons that depend on
		// each station's kind and state.
		int[][] icons = { { 1001, R.drawable.p1 }, { 1002, R.drawable.c2 }, { 1003, R.drawable.s3 },
				{ 1004, R.drawable.b4 }, { 1005, R.drawable.p2 } };
		for (int[] icon : icons) {
			assertEquals(icon[1], marker(map, String.valueOf(icon[0])).getIcon().resourceId);
		}
		// The title puts the number and name on the first line, and the phone with the fast and
		// slow counts on the second.
		assertTrue(marker(map, "1002").getTitle().startsWith("1002-国贸公用充电站\n010-65050001,快充4,慢充6"));

		BaiduMap tsl = map(loadedTsl());
		assertEquals(39.915, tsl.mapStatus.target.latitude, 1e-9);
		assertEquals(R.drawable.c1, marker(tsl, "T01").getIcon().resourceId);
	}

	@Test
	public void markerTapShowsButtonsAndInfoWindowThatOpensDetail() throws Exception {
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		// The map's listeners are called directly instead of simulating touches.
		map.markerClickListener.onMarkerClick(marker(map, "1002"));
		// Button visibility depends on the tapped station: for 1002 the phone button is hidden
		// while navigation shows, and for 1001 the phone button shows.
		assertEquals(View.GONE, demo.findViewById(R.id.phone).getVisibility());
		assertEquals(View.VISIBLE, demo.findViewById(R.id.navi).getVisibility());
		map.markerClickListener.onMarkerClick(marker(map, "1001"));
		assertEquals(View.VISIBLE, demo.findViewById(R.id.phone).getVisibility());
		assertEquals(View.VISIBLE, demo.findViewById(R.id.baidunavi).getVisibility());
		assertNotNull(map.infoWindow);

		map.infoWindow.listener.onInfoWindowClick();
		// The detail screen may be started after asynchronous work, so the test polls with peek,
		// which leaves the intent queued for the next line.
		TestSupport.waitFor(() -> shadowOf(demo).peekNextStartedActivity() != null);
		Intent detail = shadowOf(demo).getNextStartedActivity();
		assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("cdzbh"));

		// A plain map tap clears the selection: both buttons hide and the info window is removed.
		map.mapClickListener.onMapClick(new LatLng(39.9, 116.4));
		assertEquals(View.GONE, demo.findViewById(R.id.phone).getVisibility());
		assertEquals(View.GONE, demo.findViewById(R.id.navi).getVisibility());
		assertNull(map.infoWindow);
	}

	@Test
	public void searchCentresOnTheChosenStation() throws Exception {
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		// Row 0 for this keyword is station 1002. Picking it centres the map on that station's
		// coordinates and opens its info window.
		Intent picked = searchAndPick(demo, SearchList.class, "国贸", 0);
		assertEquals("1002", picked.getStringExtra("cdzbh"));
		assertEquals(39.909, map.mapStatus.target.latitude, 1e-9);
		assertEquals(116.461, map.mapStatus.target.longitude, 1e-9);
		assertTrue(((Button) map.infoWindow.content.view).getText().toString().startsWith("1002-"));

		OverlayDemoTSL tsl = loadedTsl();
		searchAndPick(tsl, SearchListTSL.class, "三里屯", 0);
		assertEquals(39.937, map(tsl).mapStatus.target.latitude, 1e-9);
		assertEquals(marker(map(tsl), "T01").getPosition(), map(tsl).infoWindow.position);
		// A keyword that matches no station returns no result intent, and the TSL map keeps its
		// previous centre.
		assertNull(searchAndPick(tsl, SearchListTSL.class, "火星基地", 0));
		assertEquals(39.937, map(tsl).mapStatus.target.latitude, 1e-9);
	}

	@Test
	public void noStationFoundRunsThePlaceSearchInBeijing() throws Exception {
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		// Row 1 on the station search list runs a place search instead. The three keywords cover a
		// hit in Beijing, a hit reported in another city, and no hit at all.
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
		// Before any coins are set, the phone request for station 1005 must end in the
		// coin-shortage message.
		map.markerClickListener.onMarkerClick(marker(map, "1005"));
		demo.findViewById(R.id.phone).performClick();
		String refusal = dialogAfterYes();
		assertTrue(refusal, refusal.startsWith("金币不足！获取该电话号码需要10个金币"));

		// With 25 coins the first lookup charges 10, leaving VeriLogin at 15. The repeated lookup
		// of the same phone charges nothing more.
		TestSupport.service().setCoins(user, 25);
		demo.findViewById(R.id.phone).performClick();
		assertTrue(dialogAfterYes().contains("\n13800000005,"));
		assertEquals("15", TestSupport.call("VeriLogin", "UserName", user, "UserPassword", MD5.md5("pw")));
		demo.findViewById(R.id.phone).performClick();
		dialogAfterYes();
		assertEquals("15", TestSupport.call("VeriLogin", "UserName", user, "UserPassword", MD5.md5("pw")));

		// The purchase appears in the bought-phones list as number, phone, name and address,
		// joined by commas.
		DownPointList bought = Robolectric.buildActivity(DownPointList.class).setup().get();
		assertEquals("1005,13800000005,西单个人桩,西城区西单北大街120号", loadedList(bought).getAdapter().getItem(0));
	}

	@Test
	public void aFailingServiceIsReportedAndTheMapsKeepWorking() throws Exception {
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		map.markerClickListener.onMarkerClick(marker(map, "1005"));
		// Failure is switched on after the map has loaded, so only the phone request, the search
		// and the screens opened later see the outage.
		TestSupport.service().setFailing(true);
		demo.findViewById(R.id.phone).performClick();
		assertEquals("获取信息失败，请检查网络是否正常！", dialogAfterYes());
		// A failed search returns no result and leaves the info window for 1005 in place.
		assertNull(searchAndPick(demo, SearchList.class, "国贸", 0));
		assertTrue(((Button) map.infoWindow.content.view).getText().toString().startsWith("1005-"));

		// A map opened during the outage gets no markers but still restores its geocode label.
		OverlayDemo empty = Robolectric.buildActivity(OverlayDemo.class).setup().get();
		Button geocode = (Button) empty.findViewById(R.id.geocode);
		geocode.performClick();
		TestSupport.waitFor(() -> "查询".equals(geocode.getText().toString()));
		assertEquals(0, map(empty).markers.size());
		// Resetting the toasts ensures the wait below can match only a toast raised by the new TSL
		// screen.
		ShadowToast.reset();
		OverlayDemoTSL tsl = Robolectric.buildActivity(OverlayDemoTSL.class).setup().get();
		TestSupport.waitFor(() -> "获取信息失败，请检查网络是否正常！".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.service().setFailing(false);
		// After recovery the TSL search still recentres the map, but it opens no info window
		// because no TSL markers were loaded.
		searchAndPick(tsl, SearchListTSL.class, "三里屯", 0);
		assertEquals(39.937, map(tsl).mapStatus.target.latitude, 1e-9);
		assertNull(map(tsl).infoWindow);
	}

	@Test
	public void screensStayResponsiveWhileTheServiceIsSlow() throws Exception {
		OverlayDemo demo = loadedMap();
		map(demo).markerClickListener.onMarkerClick(marker(map(demo), "1005"));
		ChargingService service = TestSupport.service();
		// hold stalls service calls until release. Every screen opened meanwhile must finish its
		// setup showing empty content instead of blocking the main thread.
		service.hold();
		OverlayDemoTSL tsl = Robolectric.buildActivity(OverlayDemoTSL.class).setup().get();
		assertEquals(0, map(tsl).markers.size());
		Detail detail = Robolectric.buildActivity(Detail.class, PointTest.detail("1002")).setup().get();
		assertEquals("", PointTest.text(detail, R.id.cdznamet));
		DownPointList bought = Robolectric.buildActivity(DownPointList.class).setup().get();
		SearchList found = Robolectric.buildActivity(SearchList.class, new Intent().putExtra("cdzbh", "国贸")).setup().get();
		SearchListTSL foundTsl = Robolectric.buildActivity(SearchListTSL.class, new Intent().putExtra("cdzbh", "三里屯"))
				.setup().get();
		assertNull(list(bought).getAdapter());
		assertNull(list(found).getAdapter());
		assertNull(list(foundTsl).getAdapter());
		OverlayDemo later = Robolectric.buildActivity(OverlayDemo.class).setup().get();
		demo.findViewById(R.id.phone).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper during the hold must not replace the confirmation dialog, which
		// shows that the phone request waits off the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());

		// After release, each stalled request completes and its screen fills in. The user still
		// has no coins, so the phone request ends in the shortage message.
		service.release();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("金币不足！"));
		TestSupport.waitFor(() -> map(tsl).markers.size() == 2);
		TestSupport.waitFor(() -> "国贸公用充电站".equals(PointTest.text(detail, R.id.cdznamet)));
		assertEquals("无下载记录！", loadedList(bought).getAdapter().getItem(0));
		assertEquals("1002  国贸公用充电站", loadedList(found).getAdapter().getItem(0));
		assertEquals("T01  TSL三里屯超充站", loadedList(foundTsl).getAdapter().getItem(0));
		Button geocode = (Button) later.findViewById(R.id.geocode);
		geocode.performClick();
		TestSupport.waitFor(() -> "查询".equals(geocode.getText().toString()));
		// The map opened during the hold loads the same number of markers as the one loaded before
		// it.
		assertEquals(map(demo).markers.size(), map(later).markers.size());
	}

	@Test
	public void leavingAMapEndsItsLocationFixes() {
		// For each map screen, a location update must arrive within a second while it runs and
		// none may arrive once it is destroyed. The field is nulled before each wait so that only
		// new updates count.
		for (Class<? extends Activity> screen : List.of(OverlayDemo.class, OverlayDemoTSL.class, MapControlDemo.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			BaiduMap map = map(controller.get());
			map.myLocationData = null;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNotNull(screen.getName(), map.myLocationData);
			controller.pause().stop().destroy();
			map.myLocationData = null;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertNull(screen.getName(), map.myLocationData);
		}
	}

	@Test
	public void navigationStartsTheMapApps() throws Exception {
		for (Class<? extends Activity> screen : List.of(OverlayDemo.class, OverlayDemoTSL.class)) {
			// Only create() runs, so no location fix exists yet and navigation must refuse with
			// the waiting-for-location toast.
			Activity early = Robolectric.buildActivity(screen).create().get();
			early.findViewById(R.id.baidunavi).performClick();
			assertEquals("尚未获取到您的位置，请稍后再试！", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		OverlayDemo early = Robolectric.buildActivity(OverlayDemo.class).create().get();
		// Calling startWebNavi directly with a null view and no location starts nothing and shows
		// the same toast.
		early.startWebNavi(null);
		assertNull(shadowOf(early).getNextStartedActivity());
		assertEquals("尚未获取到您的位置，请稍后再试！", ShadowToast.getTextOfLatestToast());
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		map.markerClickListener.onMarkerClick(marker(map, "1003"));
		demo.findViewById(R.id.navi).performClick();
		Intent amap = shadowOf(demo).getNextStartedActivity();
		// The navi button's intent targets the package shown and carries the selected station's
		// coordinates as the lat and lon query parameters.
		assertEquals("com.autonavi.minimap", amap.getPackage());
		assertEquals(39.990337, Double.parseDouble(amap.getData().getQueryParameter("lat")), 1e-6);
		assertEquals(116.463363, Double.parseDouble(amap.getData().getQueryParameter("lon")), 1e-6);

		// No Baidu map app is present in the test environment, so the in-app navigation button
		// shows an install prompt instead.
		demo.findViewById(R.id.baidunavi).performClick();
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		demo.startWebNavi(null);
		Intent web = shadowOf(demo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The web fallback uses a geo URI with the user's location as saddr and the selected
		// station as daddr. On the TSL map, daddr follows the T01 marker.
		assertEquals("geo:0,0?saddr=39.915,116.404&daddr=39.996,116.47", web.getDataString());
		OverlayDemoTSL tsl = loadedTsl();
		map(tsl).markerClickListener.onMarkerClick(marker(map(tsl), "T01"));
		tsl.startWebNavi(null);
		assertEquals("geo:0,0?saddr=39.915,116.404&daddr=39.937,116.455", shadowOf(tsl).getNextStartedActivity().getDataString());
	}

	@Test
	public void menuAndOverlayReset() throws Exception {
		OverlayDemo demo = loadedMap();
		BaiduMap map = map(demo);
		int count = map.markers.size();
		// clearOverlay removes every marker and resetOverlay brings back the same count. Both
		// methods are called here with a null view.
		demo.clearOverlay(null);
		assertEquals(0, map.markers.size());
		demo.resetOverlay(null);
		assertEquals(count, map.markers.size());
		ViewGroup bar = (ViewGroup) demo.findViewById(R.id.geocode).getParent();
		// The third child of the geocode button's parent opens the launcher menu. The button is
		// found by position, so reordering that bar breaks this line.
		bar.getChildAt(2).performClick();
		assertEquals(BMapApiDemoMain.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
	}
}
