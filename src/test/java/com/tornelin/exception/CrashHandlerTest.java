/*
 * Checks the app-wide crash path. CrashHandler is initialised on an About_Activity and receives an
 * exception thrown on a background thread. It shows a prompt, reports the message to the stub
 * backend and counts down in a dialog. It then finishes the screen and passes the throwable on to
 * the default handler that was in place before init.
 */
package com.tornelin.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tornelin.AppFlow;
import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.ui.About_Activity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppBackend;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Before
	public void start() throws Exception {
		// Starts the stub HTTP servers that receive the crash report.
		Servers.start();
	}

	@Test
	public void crashIsReportedAndTheAppClosesAfterTheCountdown() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		About_Activity screen = Robolectric.buildActivity(About_Activity.class).setup().get();
		Throwable[] passedOn = new Throwable[1];
		// Set before init, so this capturing lambda is the handler the crash must finally reach;
		// passedOn is an array so the lambda can write to it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
		CrashHandler.getInstance().init(screen);
		try {
			Thread crash = new Thread() {
				public void run() {
					throw new IllegalStateException("crash-test");
				}
			};
			crash.start();
			// Joining the thread lets the prompt be asserted straight away, with no polling.
			crash.join();
			assertEquals("加载失败,建议联系在线客服QQ:123456789", AppFlow.promptText());
			AppSetup.await(() -> AppBackend.EXCEPTIONS.contains("crash-test"));

			TextView countdown = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_s);
			AppSetup.await(() -> countdown.getVisibility() == View.VISIBLE);
			assertTrue(countdown.getText().toString().endsWith("秒后一起赚会自动关闭 *-*"));
			// Each poll advances the main looper by one second, driving the countdown until the
			// screen finishes.
			AppSetup.await(() -> {
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				return screen.isFinishing();
			});
			// then the system's handler gets the crash, to end the process
			AppSetup.await(() -> passedOn[0] != null);
			assertEquals("crash-test", passedOn[0].getMessage());
		} finally {
			// Restores the JVM-wide default handler so later tests inherit neither the lambda nor
			// CrashHandler.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
