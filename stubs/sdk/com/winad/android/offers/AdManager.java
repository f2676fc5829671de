// Stand-in for the winad offers SDK (not the real one): settings live in the SharedPreferences
// file "winad_offers"; showAdOffers opens nothing, it logs and tells the entrance listener
// whether the entrance button is hidden or shown.
package com.winad.android.offers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.winad.android.offers.parameter.ShowEntranceListener;

public class AdManager {
	private static final String TAG = "winad.AdManager";
	private static ShowEntranceListener entranceListener;

	private static SharedPreferences prefs(Context c) { return c.getSharedPreferences("winad_offers", Context.MODE_PRIVATE); }

	public static void setUserID(Context context, String userId) { prefs(context).edit().putString("userid", userId).commit(); }

	public static void setButtonHide(Context context, boolean hide) { prefs(context).edit().putBoolean("button_hide", hide).commit(); }

	public static void setPointUnit(Context context, String unit) { prefs(context).edit().putString("point_unit", unit).commit(); }

	public static void init(Context context) { prefs(context).edit().putBoolean("initialized", true).commit(); }

	public static void setShowEntranceListener(Context context, ShowEntranceListener listener) { entranceListener = listener; }

	public static void showAdOffers(Context context) {
		SharedPreferences p = prefs(context);
		Log.i(TAG, "showAdOffers user " + p.getString("userid", "") + ", initialized " + p.getBoolean("initialized", false));
		if (entranceListener == null) return;
		if (p.getBoolean("button_hide", false)) entranceListener.EntranceHide();
		else entranceListener.Entrancedisplay();
	}
}
