/*
 * Starts the main tab activity and checks its start-up side effects: the start of Personal_Service
 * and CrashHandler as the default uncaught handler. It then presses each bottom radio button and
 * reads which screen the tab host's current tab points at.
 */
package com.tornelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.tornelin.R;
import com.tornelin.exception.CrashHandler;
import com.tornelin.service.Personal_Service;
import com.tornelin.ui.activity.Exchange_Activity;
import com.tornelin.ui.activity.Personal_Activity;
import com.tornelin.ui.activity.Recommend_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TorneLinMainActivityTest {

	@Test
	public void theBottomButtonsSwitchTheFourTabs() {
		// Creating the activity installs CrashHandler process-wide, so the previous handler is
		// saved here and put back in finally.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			TorneLinMainActivity main = Robolectric.buildActivity(TorneLinMainActivity.class).setup().get();
			assertEquals(Personal_Service.class.getName(),
					shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
			assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

			// Robolectric's tab host keeps the tab specs instead of starting their activities.
			TabHost host = main.getTabHost();
			// buttons and screens are parallel arrays: the button at index i must select the tab
			// whose intent names the class at index i, for example radio_button3 selects
			// About_Activity.
			int[] buttons = { R.id.radio_button3, R.id.radio_button2, R.id.radio_button1, R.id.radio_button0 };
			Class<?>[] screens = { About_Activity.class, Personal_Activity.class, Exchange_Activity.class, Recommend_Activity.class };
			for (int i = 0; i < buttons.length; i++) {
				main.findViewById(buttons[i]).performClick();
				assertEquals(screens[i].getName(), shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent()
						.getComponent().getClassName());
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
