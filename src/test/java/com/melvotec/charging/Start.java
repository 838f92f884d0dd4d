package com.melvotec.charging;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as README says: the service replacement, then the launcher under Robolectric,
 * printing what the launcher shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		TestSupport.service();
		// setup() takes the launcher through create, start and resume, so its list is filled
		// before it is read.
		BMapApiDemoMain menu = Robolectric.buildActivity(BMapApiDemoMain.class).setup().get();
		// The list must be the content view's first child, or this cast fails.
		ListView list = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("Launcher " + menu.getComponentName().getClassName() + " shows:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + list.getAdapter().getItem(i));
		}
	}
}
