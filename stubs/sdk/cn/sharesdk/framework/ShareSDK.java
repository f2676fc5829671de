// Stand-in for the ShareSDK framework (not the real one): stopSDK only logs.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
	public static void stopSDK(Context context) { Log.i("ShareSDK", "stopSDK"); }
}
