// Stand-in for ShareSDK's QZone web-share page adapter (not the real one). The host hands it an
// Activity with setActivity; onCreate sets a plain title layout as that activity's content.
package cn.sharesdk.tencent.qzone;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QZoneWebShareAdapter {
	private Activity activity;
	private TitleLayout titleLayout;

	public static class TitleLayout extends LinearLayout {
		private final TextView tvTitle;

		public TitleLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			tvTitle = new TextView(context);
			addView(tvTitle);
		}

		public TextView getTvTitle() { return tvTitle; }
	}

	public void setActivity(Activity activity) { this.activity = activity; }

	public Activity getActivity() { return activity; }

	public TitleLayout getTitleLayout() {
		if (titleLayout == null) titleLayout = new TitleLayout(activity);
		return titleLayout;
	}

	public void onCreate() { activity.setContentView(getTitleLayout()); }
}
