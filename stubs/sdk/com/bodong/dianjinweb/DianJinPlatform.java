// Stand-in for the DianJin offer-wall SDK (not the real one): the point balance lives in the
// SharedPreferences file "dianjin_offers", key "points"; showOfferWall opens nothing and only logs.
package com.bodong.dianjinweb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bodong.dianjinweb.listener.AppActiveListener;
import com.bodong.dianjinweb.listener.ConsumeListener;

public class DianJinPlatform {
	private static final String TAG = "DianJinPlatform";
	private static AppActiveListener activeListener;

	private static SharedPreferences prefs(Context c) { return c.getSharedPreferences("dianjin_offers", Context.MODE_PRIVATE); }

	public static void initialize(Context context, int appId, String appKey) { Log.i(TAG, "initialize " + appId); }

	public static void setAppActivedListener(AppActiveListener listener) { activeListener = listener; }

	public static void showOfferWall(Context context) { Log.i(TAG, "showOfferWall"); }

	public static void destory(Context context) { activeListener = null; Log.i(TAG, "destory"); }

	public static long getBalance(Context context) { return prefs(context).getLong("points", 0); }

	/** Credits points as an app activation would, and reports them to the listener on the main thread (used by tests). */
	public static void addPoints(Context context, final long points) {
		prefs(context).edit().putLong("points", getBalance(context) + points).commit();
		final AppActiveListener listener = activeListener;
		if (listener == null) return;
		Runnable report = new Runnable() {
			public void run() { listener.onSuccess(points); }
		};
		if (Looper.myLooper() == Looper.getMainLooper()) report.run();
		else new Handler(Looper.getMainLooper()).post(report);
	}

	/** Deducts amount and reports the result to the listener on the calling thread. */
	public static void consume(Context context, long amount, ConsumeListener listener) {
		long balance = getBalance(context);
		if (amount < 0) {
			listener.onError(2, "invalid amount");
		} else if (amount > balance) {
			listener.onError(1, "balance too small");
		} else {
			prefs(context).edit().putLong("points", balance - amount).commit();
			listener.onSuccess();
		}
	}
}
