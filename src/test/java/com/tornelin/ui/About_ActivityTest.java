package com.tornelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tornelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class About_ActivityTest {

	@Test
	public void showsVersionUpdateTimeAndCopyright() {
		About_Activity screen = Robolectric.buildActivity(About_Activity.class).setup().get();
		assertEquals("V 1.0", ((TextView) screen.findViewById(R.id.version)).getText().toString());
		assertEquals(screen.getString(R.string.update_time), ((TextView) screen.findViewById(R.id.updatetime)).getText().toString());
		assertEquals(screen.getString(R.string.copyright_txt), ((TextView) screen.findViewById(R.id.copyright)).getText().toString());
		// performClick runs the button's listener, so isFinishing proves the listener called
		// finish.
		screen.findViewById(R.id.returnbtu).performClick();
		assertTrue(screen.isFinishing());
	}
}
