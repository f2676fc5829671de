// Stand-in for the Umeng feedback SDK (not the real one): sync only logs.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) { this.context = context; }

	public void sync() { Log.i("FeedbackAgent", "sync " + context.getPackageName()); }
}
