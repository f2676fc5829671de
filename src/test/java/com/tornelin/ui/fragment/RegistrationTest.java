/*
 * Exercises Registration in four ways. A first registration stores the user name and zero points,
 * and a second one with the same QQ number is refused. Invalid fields give hints and start no
 * service. Failure broadcasts show the error prompt. Each tap fills the QQ and password fields and
 * clicks the button. AppFlow.runNextService runs the service a tap started, while the failure test
 * sends Registration_Service broadcasts itself.
 */
package com.tornelin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import com.tornelin.AppFlow;
import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.db.help.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Helper helper = new Helper();

	@Before
	public void start() throws Exception {
		Servers.start();
	}

	private Registration tap(String qq, String pwd) {
		return tap(Robolectric.buildActivity(Registration.class).setup().get(), qq, pwd);
	}

	private static Registration tap(Registration screen, String qq, String pwd) {
		((EditText) screen.findViewById(R.id.qq_edit)).setText(qq);
		((EditText) screen.findViewById(R.id.pwd_edit)).setText(pwd);
		screen.findViewById(R.id.button).performClick();
		return screen;
	}

	@Test
	public void registersOnceAndStoresTheUser() throws Exception {
		AppSetup.newUser(app);
		tap("20000001", "abc123");
		AppFlow.runNextService();
		assertEquals("注册成功", AppFlow.promptText());
		assertEquals("20000001", helper.getUserName(app));
		assertEquals("0", helper.getUserjf(app));

		// The same number with a different password is refused, because the first tap already
		// registered that number.
		tap("20000001", "other123");
		AppFlow.runNextService();
		assertEquals("该QQ号已注册", AppFlow.promptText());
	}

	@Test
	public void emptyOrInvalidFieldsGiveRedHints() {
		Registration screen = tap("", "");
		EditText qq = (EditText) screen.findViewById(R.id.qq_edit);
		assertEquals(screen.getString(R.string.prompt1), qq.getHint().toString());
		assertEquals(Color.RED, qq.getCurrentHintTextColor());

		// Both fields are invalid at once here. Each field gets its own hint, and assertNull shows
		// that neither this tap nor the empty one started a service.
		screen = tap("0123", "ab");
		qq = (EditText) screen.findViewById(R.id.qq_edit);
		EditText pwd = (EditText) screen.findViewById(R.id.pwd_edit);
		assertEquals(screen.getString(R.string.mail_xx), qq.getHint().toString());
		assertEquals(screen.getString(R.string.pwd_null), pwd.getHint().toString());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void failedConnectionShowsTheDialogAndAllowsAnotherTry() throws Exception {
		// the answer comes while the user is away from the screen
		ActivityController<Registration> screen = Robolectric.buildActivity(Registration.class).setup();
		tap(screen.get(), "20000002", "abc123");
		screen.pause().stop();
		app.sendBroadcast(new Intent("android.intent.action.Registration_Service").putExtra("code", "NO"));
		screen.restart().start().resume();
		assertTrue(AppFlow.promptText().startsWith("请求服务器失败"));
		// Clearing the started services here makes the final count cover only the three taps
		// below.
		shadowOf(app).clearStartedServices();

		tap(screen.get(), "20000002", "abc123");
		app.sendBroadcast(new Intent("android.intent.action.Registration_Service").putExtra("code", "<html>"));
		assertTrue(AppFlow.promptText().startsWith("请求服务器失败"));

		// closed with its request pending: a new screen still starts one
		tap(screen.get(), "20000002", "abc123");
		screen.pause().stop().destroy();
		tap("20000002", "abc123");
		// The three services are the retry after the failure, the tap on the screen that is then
		// destroyed, and the tap on the new screen. So a request left pending does not block a
		// later one.
		assertEquals(3, shadowOf(app).getAllStartedServices().size());
	}
}
