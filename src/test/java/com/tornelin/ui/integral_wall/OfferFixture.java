package com.tornelin.ui.integral_wall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.network.http.MyHttpClient;
import com.tornelin.Entity.URL;
import com.tornelin.db.help.Helper;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import stubserver.Servers;

/** The state the offer screens start from: a device row and a user id the backend issued. */
public class OfferFixture {

	/** Starts the stand-in servers and stores the device row and the user id genid? gives it. */
	public static String user(Context context, String device) throws Exception {
		Servers.start();
		Helper helper = new Helper();
		helper.setPhoneParameter(device, "android", "1.0", "15", context);
		String reply = MyHttpClient.with_Reference_Post(new URL().URL,
				new NetWorkPackage().setLoading("", device, "android", "1.0", "15"), "genid?", context);
		String uid = new JSONObject(reply).getString("userid");
		helper.setJson(uid, "USERID", context);
		return uid;
	}

	/** Waits for the AsyncTasks started so far (they run one after another), then runs their results. */
	public static void drain() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
