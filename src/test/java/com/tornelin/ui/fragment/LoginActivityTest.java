/*
 * Drives LoginActivity through its fields and buttons against the servers started by Servers.start
 * before each test, then checks the prompt, the stored user data and which screen comes next. The
 * tap helpers fill the account and password fields and click login. AppFlow.runNextService runs
 * the service that the click started, and AppFlow.promptText reads the message that results. The
 * failure test sends the Login_Service broadcast itself, while the screen is stopped and then
 * restarted, so the reply is handled without any service running.
 */
package com.tornelin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Helper helper = new Helper();

	@Before
	public void start() throws Exception {
		Servers.start();
	}

	private LoginActivity tap(String qq, String pwd) {
		return tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), qq, pwd);
	}

	/**
	 * Works on a screen passed in, so one instance can be tapped more than once, as the empty tap
	 * followed by a real tap in the first test needs.
	 */
	private static LoginActivity tap(LoginActivity screen, String qq, String pwd) {
		((EditText) screen.findViewById(R.id.dropdown)).setText(qq);
		((EditText) screen.findViewById(R.id.password)).setText(pwd);
		screen.findViewById(R.id.login).performClick();
		return screen;
	}

	@Test
	public void loginChecksThePasswordAndTakesTheAccountsUserId() throws Exception {
		String userid = AppSetup.newUser(app);
		AppFlow.post("register?", "userid", userid, "qq", "30000001", "pwd", "abc123");
		// The first user registers the account, and this second newUser call replaces the local
		// user. The later check that USERID equals the first id therefore shows that login takes
		// the account's id rather than keeping the local one.
		AppSetup.newUser(app);

		// an empty tap first: the screen still logs in afterwards
		tap(tap("", ""), "30000001", "wrong123");
		AppFlow.runNextService();
		assertEquals("QQ号或密码错误", AppFlow.promptText());

		LoginActivity screen = tap("30000001", "abc123");
		AppFlow.runNextService();
		assertEquals("登录成功", AppFlow.promptText());
		assertEquals(userid, helper.getJson("USERID", app));
		assertEquals("30000001", helper.getUserName(app));
		assertEquals("0", helper.getUserjf(app));
		// The screen is checked for finishing only after the success dialog's OK button is
		// clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyFieldsHintAndTheButtonOpensRegistration() {
		LoginActivity screen = tap("", "");
		assertEquals("请输入账号和密码", ((EditText) screen.findViewById(R.id.dropdown)).getHint().toString());

		screen.findViewById(R.id.a_key_registration).performClick();
		assertEquals(Registration.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void serverFailureShowsTheDialog() throws Exception {
		// a screen closed with its request pending, then one the user leaves until the answer came
		ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
		tap(closed.get(), "30000002", "abc123");
		closed.pause().stop().destroy();
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		tap(screen.get(), "30000002", "abc123");
		screen.pause().stop();
		app.sendBroadcast(new Intent("android.intent.action.Login_Service").putExtra("code", "1"));
		screen.restart().start().resume();
		assertTrue(AppFlow.promptText().startsWith("请求服务器失败"));

		tap(screen.get(), "30000002", "abc123");
		// A code value that is not a plain result, here HTML, must give the same failure prompt as
		// the error code sent above.
		app.sendBroadcast(new Intent("android.intent.action.Login_Service").putExtra("code", "<html>"));
		assertTrue(AppFlow.promptText().startsWith("请求服务器失败"));
	}
}
