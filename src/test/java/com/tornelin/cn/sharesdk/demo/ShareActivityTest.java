/*
 * Checks ShareActivity's share text: it must end with the invite link, which the activity fetches
 * and stores under TUIGUANGID when none is cached and reuses when one is. sentText() waits for the
 * chooser the activity starts, unwraps the ACTION_SEND intent inside it and requires the activity
 * to be finishing.
 */
package com.tornelin.cn.sharesdk.demo;

import static com.tornelin.AppSetup.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.tornelin.AppSetup;
import com.tornelin.db.help.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	private Context context = RuntimeEnvironment.getApplication();

	/** The text that the chooser ShareActivity starts sends, once it has started and finished. */
	private static String sentText(ShareActivity activity) throws Exception {
		// The link may be fetched in the background, so this polls until an activity start is
		// queued without taking it.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(activity.isFinishing());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void fetchesAndCachesTheInviteLinkWhenAbsent() throws Exception {
		// newUser() stores a USERID, and the expected link ends with that id.
		String link = "https://www.app-server.example/invite?u=" + AppSetup.newUser(context);
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).create().get();
		assertTrue(sentText(activity).endsWith(link));
		assertEquals(link, new Helper().getJson("TUIGUANGID", context));
	}

	@Test
	public void sharesTheCachedInviteLink() throws Exception {
		// With a link already stored and no user registered, the shared text must come from the
		// stored link.
		new Helper().setJson("https://www.app-server.example/invite?u=42", "TUIGUANGID", context);
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).create().get();
		assertTrue(sentText(activity).endsWith("invite?u=42"));
	}
}
