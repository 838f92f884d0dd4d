/*
 * Checks the launcher menu row by row: each label's text in order, then the class of the activity
 * a simulated tap starts. The expected arrays here therefore mirror the order of LABELS and
 * SCREENS in BMapApiDemoMain.
 */
package com.melvotec.charging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void eachRowOpensItsScreen() {
		BMapApiDemoMain menu = Robolectric.buildActivity(BMapApiDemoMain.class).setup().get();
		// The menu sets a bare ListView as its content, so it is the content frame's first child.
		ListView list = (ListView) ((android.view.ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		String[] rows = { "充电桩地图", "TSL充电桩地图", "地图选点", "我的充电桩", "已购电话", "登录", "注册" };
		Class<?>[] screens = { OverlayDemo.class, OverlayDemoTSL.class, MapControlDemo.class, AddPointList.class,
				DownPointList.class, Login.class, Register.class };
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], list.getAdapter().getItem(i));
			shadowOf(list).performItemClick(i);
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
