// Stand-in for the Baidu app-offers SDK (not the real one): the point balance lives in the
// SharedPreferences file "baidu_offers", key "points"; showOffers opens nothing and only logs.
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class OffersManager {
	private static SharedPreferences prefs(Context c) { return c.getSharedPreferences("baidu_offers", Context.MODE_PRIVATE); }

	public static int getPoints(Context context) { return prefs(context).getInt("points", 0); }

	/** Credits points as the wall would after a finished offer (used by tests). */
	public static void addPoints(Context context, int points) {
		prefs(context).edit().putInt("points", getPoints(context) + points).commit();
	}

	/** Deducts points; refuses (returns false) when the balance is short or the amount negative. */
	public static boolean subPoints(Context context, int points) {
		int balance = getPoints(context);
		if (points < 0 || points > balance) return false;
		prefs(context).edit().putInt("points", balance - points).commit();
		return true;
	}

	public static void showOffers(Context context) { Log.i("OffersManager", "showOffers"); }
}
