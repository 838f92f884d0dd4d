/*
 * Robolectric tests for the station-editing screens: picking points on the map, adding and
 * modifying stations, the station lists, and the detail screen with comments. Shared helpers fill
 * forms, check each required field's toast in turn, submit during a service outage and build
 * intents for the point screens. MapTest's helpers supply loaded maps and lists. Each test starts
 * from TestSupport.loggedInUser, and tearDown switches service failure off.
 */
package com.melvotec.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointTest {
	private String user;

	@Before
	public void setUp() throws Exception {
		user = TestSupport.loggedInUser();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.service().setFailing(false);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Builds an explicit intent carrying longitude as "sjd" and latitude as "swd", the same extras
	 * the map-control long press sends.
	 */
	static Intent at(Class<?> screen, String jd, String wd) {
		return new Intent().setClassName("com.melvotec.charging", screen.getName()).putExtra("sjd", jd).putExtra("swd", wd);
	}

	/** Clicks submit with each required field emptied in turn, expecting its toast and no request. */
	static void checkRequiredFields(Activity form) {
		// Each field is emptied on its own while the rest stay filled, so every pair checks one
		// validation regardless of the order the form checks them in.
		Object[][] fields = { { R.id.reuser, "请填写用户名！" }, { R.id.rename, "充电桩名称不能为空" }, { R.id.rejd, "经度不能为空" },
				{ R.id.rewd, "纬度不能为空" }, { R.id.readdr, "充电桩地址不能为空" }, { R.id.retel, "手机号不能为空" } };
		for (Object[] field : fields) {
			String kept = text(form, (Integer) field[0]);
			fill(form, (Integer) field[0], "");
			form.findViewById(R.id.registerButton01).performClick();
			assertEquals(field[1], ShadowToast.getTextOfLatestToast());
			// Putting the saved text back keeps the form valid for the next field and for the real
			// submit that follows.
			fill(form, (Integer) field[0], kept);
		}
	}

	/** Submits the form while the service fails, expecting the failure toast. */
	static void sendWhileTheServiceFails(Activity form) throws Exception {
		TestSupport.service().setFailing(true);
		form.findViewById(R.id.registerButton01).performClick();
		TestSupport.waitFor(() -> "提交失败，请检查网络是否正常！".equals(ShadowToast.getTextOfLatestToast()));
		// Failure is switched off again so that the caller's next submit can succeed.
		TestSupport.service().setFailing(false);
	}

	static ListAdapter rows(Class<? extends Activity> list) throws InterruptedException {
		return MapTest.loadedList(Robolectric.buildActivity(list).setup().get()).getAdapter();
	}

	static Intent detail(String cdzbh) {
		return new Intent().setClassName("com.melvotec.charging", Detail.class.getName()).putExtra("cdzbh", cdzbh);
	}

	@Test
	public void mapControlTapsLongPressAndLocation() {
		MapControlDemo control = Robolectric.buildActivity(MapControlDemo.class).setup().get();
		BaiduMap map = MapTest.map(control);
		// Idling lets the first location fix arrive before the centre and the location data are
		// checked.
		shadowOf(control.getMainLooper()).idle();
		assertEquals(39.915, map.mapStatus.target.latitude, 1e-9);
		assertEquals(116.404, map.myLocationData.longitude, 1e-9);

		map.mapClickListener.onMapClick(new LatLng(39.5, 116.25));
		// Coordinates are shown with six decimals, longitude first: a tap at (39.5, 116.25) reads
		// 116.250000 and 39.500000.
		assertEquals("点击显示经纬度；长按添加充电桩\n单击,当前经度： 116.250000 当前纬度：39.500000", text(control, R.id.state));
		map.mapLongClickListener.onMapLongClick(new LatLng(39.75, 116.125));
		Intent add = shadowOf(control).getNextStartedActivity();
		assertEquals(AddPoint.class.getName(), add.getComponent().getClassName());
		// The long press passes the same six-decimal strings to AddPoint, with longitude in "sjd"
		// and latitude in "swd".
		assertEquals("116.125000", add.getStringExtra("sjd"));
		assertEquals("39.750000", add.getStringExtra("swd"));

		// The location button toggles. The first tap switches to following mode and relabels the
		// button; the second tap returns to normal mode.
		control.findViewById(R.id.button1).performClick();
		assertEquals("跟随", text(control, R.id.button1));
		assertEquals(LocationMode.FOLLOWING, map.myLocationConfiguration.locationMode);
		control.findViewById(R.id.button1).performClick();
		assertEquals("定位", text(control, R.id.button1));
		assertEquals(LocationMode.NORMAL, map.myLocationConfiguration.locationMode);
	}

	@Test
	public void addPointStoresTheStationForTheMapAndTheList() throws Exception {
		AddPoint form = Robolectric.buildActivity(AddPoint.class, at(AddPoint.class, "116.300000", "39.800000")).setup().get();
		// The user name comes from the stored login and the longitude from the intent extras.
		assertEquals(user, text(form, R.id.reuser));
		assertEquals("116.300000", text(form, R.id.rejd));
		fill(form, R.id.rename, "我的桩");
		fill(form, R.id.readdr, "丰台区某路1号");
		fill(form, R.id.retel, "13700000000");
		fill(form, R.id.requick, "2");
		checkRequiredFields(form);

		// A failed submit must not count as sent: the next click still submits. Only after a
		// success is a repeat blocked.
		sendWhileTheServiceFails(form);
		form.findViewById(R.id.registerButton01).performClick();
		TestSupport.waitFor(() -> "充电桩添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		form.findViewById(R.id.registerButton01).performClick();
		assertEquals("请勿重复提交！", ShadowToast.getTextOfLatestToast());

		ListAdapter mine = rows(AddPointList.class);
		// Row 0 of this list is the add-station entry, so the new station is row 1. Its number is
		// the text before the first space.
		assertEquals(2, mine.getCount());
		String row = (String) mine.getItem(1);
		assertTrue(row, row.endsWith("  我的桩"));
		String cdzbh = row.substring(0, row.indexOf(' '));
		BaiduMap map = MapTest.map(MapTest.loadedMap());
		// The added station appears on the main map at the submitted latitude, with icon p1 and
		// its phone and fast count in the title.
		assertEquals(39.8, MapTest.marker(map, cdzbh).getPosition().latitude, 1e-9);
		assertEquals(R.drawable.p1, MapTest.marker(map, cdzbh).getIcon().resourceId);
		assertTrue(MapTest.marker(map, cdzbh).getTitle().contains("13700000000,快充2"));
	}

	@Test
	public void modifyPointChangesTheStationAtItsPosition() throws Exception {
		// Seeds a station at exactly the position the form is opened with, because the modify
		// screen looks the station up by its coordinates.
		TestSupport.call("AddPoint", "UserName", user, "relx", "个人", "rename", "旧名", "rejd", "116.200000", "rewd",
				"39.700000", "readdr", "地址", "reslow", "1", "requick", "0", "retel", "135");
		ModifyPoint form = Robolectric.buildActivity(ModifyPoint.class, at(ModifyPoint.class, "116.200000", "39.700000")).setup().get();
		fill(form, R.id.rename, "新名");
		fill(form, R.id.readdr, "新地址");
		fill(form, R.id.retel, "136");
		((Spinner) form.findViewById(R.id.spinner1)).setSelection(1);
		checkRequiredFields(form);
		sendWhileTheServiceFails(form);
		form.findViewById(R.id.registerButton01).performClick();
		TestSupport.waitFor(() -> "充电桩修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((String) rows(AddPointList.class).getItem(1)).endsWith("  新名"));

		// Moving the longitude to a spot where this user has no station must produce the not-found
		// toast.
		fill(form, R.id.rejd, "1.0");
		form.findViewById(R.id.registerButton01).performClick();
		TestSupport.waitFor(() -> "未找到您在该位置添加的充电桩！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pointListsOpenTheMapAndTheDetails() throws Exception {
		// With no purchases, the bought-phones list shows a single placeholder row.
		assertEquals("无下载记录！", rows(DownPointList.class).getItem(0));
		TestSupport.call("AddPoint", "UserName", user, "relx", "公用", "rename", "列表桩", "rejd", "116.1", "rewd", "39.6",
				"readdr", "列表地址", "reslow", "", "requick", "", "retel", "134");
		AddPointList list = Robolectric.buildActivity(AddPointList.class).setup().get();
		assertEquals("增加充电桩", MapTest.loadedList(list).getAdapter().getItem(0));
		// Row 0 opens map control for picking a new point. Station rows open the detail screen
		// with the number taken from the row text.
		shadowOf(MapTest.list(list)).performItemClick(0);
		assertEquals(MapControlDemo.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		String row = (String) MapTest.list(list).getAdapter().getItem(1);
		shadowOf(MapTest.list(list)).performItemClick(1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals(row.substring(0, row.indexOf(' ')), detail.getStringExtra("cdzbh"));
	}

	@Test
	public void detailShowsTheStationAndTakesComments() throws Exception {
		Intent intent = detail("1002");
		Detail detail = Robolectric.buildActivity(Detail.class, intent).setup().get();
		// The details arrive asynchronously, so the name is polled before the other fields are
		// read.
		TestSupport.waitFor(() -> "国贸公用充电站".equals(text(detail, R.id.cdznamet)));
		assertEquals("010-65050001", text(detail, R.id.cdztelt));
		assertEquals("4", text(detail, R.id.zlzst));
		assertEquals("00:00-24:00", text(detail, R.id.servicetimet));
		detail.findViewById(R.id.saveButton).performClick();
		assertEquals("请填写反馈内容！", ShadowToast.getTextOfLatestToast());

		// nanoTime makes the comment unique, so the match after reloading cannot come from an
		// earlier run against the same service.
		String comment = "好用" + System.nanoTime();
		fill(detail, R.id.addComment, comment);
		((RadioButton) detail.findViewById(R.id.rbbad)).setChecked(true);
		TestSupport.service().setFailing(true);
		detail.findViewById(R.id.saveButton).performClick();
		TestSupport.waitFor(() -> "添加评论失败！".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.service().setFailing(false);
		detail.findViewById(R.id.saveButton).performClick();
		TestSupport.waitFor(() -> "添加评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.saveButton).performClick();
		assertEquals("请勿重复提交！", ShadowToast.getTextOfLatestToast());

		Detail again = Robolectric.buildActivity(Detail.class, intent).setup().get();
		// A fresh Detail for the same station must list the new comment last, tagged with the
		// chosen rating.
		TestSupport.waitFor(() -> text(again, R.id.comment).endsWith("\n[差评] " + comment));
		Detail personal = Robolectric.buildActivity(Detail.class, detail("1001")).setup().get();
		TestSupport.waitFor(() -> "王府井个人桩".equals(text(personal, R.id.cdznamet)));
		// Station 1001's phone field stays empty on its detail screen, while 1002's shows its
		// number.
		assertEquals("", text(personal, R.id.cdztelt));
	}
}
