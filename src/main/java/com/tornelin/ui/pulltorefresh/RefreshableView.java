/*
 * Pull-to-refresh container that puts an inflated header above its own XML child and hides it with
 * a negative top margin. The container listens to touches on the ListView, which must be that
 * child. While the list is scrolled to the top, a downward drag moves the header down by half the
 * finger distance. Releasing after the header has fully come into view starts a refresh on a new
 * thread. finishRefreshing then stores the time for this screen's id and hides the header again on
 * the UI thread.
 */
package com.tornelin.ui.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornelin.R;

//下拉刷新：第二个子View须是ListView，列表在顶部时下拉显示头部，松开后在后台线程里回调onRefresh
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	/**
	 * Status values; currentStatus starts as finished and moves through pull, release and
	 * refreshing, then back to finished.
	 */
	static final int STATUS_PULL_TO_REFRESH = 0;
	static final int STATUS_RELEASE_TO_REFRESH = 1;
	static final int STATUS_REFRESHING = 2;
	static final int STATUS_REFRESH_FINISHED = 3;

	private final View header;
	private final ImageView arrow;
	private final TextView description;
	private final TextView updateAt;
	private final ProgressBar progressBar;
	private final SharedPreferences preferences;
	private PullToRefreshListener mListener;
	private ListView listView;
	private LinearLayout.LayoutParams headerLayoutParams;
	/**
	 * Negative header height; a top margin equal to it puts the whole header above the view.
	 */
	private int hideHeaderHeight;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	/**
	 * Stays -1 until setOnRefreshListener is called, so screens without an id all share the key
	 * "updated_at-1".
	 */
	private int mId = -1;
	private float yDown;
	private boolean loadOnce;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferences = context.getSharedPreferences("pull_to_refresh", Context.MODE_PRIVATE);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		description = (TextView) header.findViewById(R.id.description);
		updateAt = (TextView) header.findViewById(R.id.updated_at);
		progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
		setOrientation(VERTICAL);
		addView(header, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Header height is only known after the first layout, so hiding and wiring happen here
		// once, guarded by loadOnce.
		if (changed && !loadOnce) {
			hideHeaderHeight = -header.getHeight();
			headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
			// Index 1, because the constructor inserted the header at index 0; the cast fails if
			// the XML child is not a ListView.
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			loadOnce = true;
		}
	}

	// id区分不同界面各自的上次刷新时间
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// yDown keeps tracking the finger while the list cannot be pulled, so distance counts only
		// from where the list reached the top; returning false lets the list scroll normally.
		if (!isListAtTop() || currentStatus == STATUS_REFRESHING) {
			yDown = event.getRawY();
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			return false;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			// An upward move with the header already hidden goes to the list, so it can scroll
			// down again.
			if (distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) {
				return false;
			}
			// Status is chosen from the margin before this move is applied, so it lags one event
			// behind.
			currentStatus = headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			// Example: header 100 px tall, hideHeaderHeight -100, a 260 px drag gives top 30; that
			// is positive, so the next move sets release-to-refresh. A 150 px drag gives -25 and
			// stays in pull-to-refresh.
			setHeaderTop(distance / 2 + hideHeaderHeight);
			return true;
		case MotionEvent.ACTION_UP:
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				currentStatus = STATUS_REFRESH_FINISHED;
				setHeaderTop(hideHeaderHeight);
			}
			return true;
		default:
			return false;
		}
	}

	private boolean isListAtTop() {
		View first = listView.getChildAt(0);
		// An empty list counts as being at the top.
		return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() == 0);
	}

	private void startRefreshing() {
		currentStatus = STATUS_REFRESHING;
		// Top 0 shows the full header while the refresh runs.
		setHeaderTop(0);
		// onRefresh runs off the UI thread, so the listener must not touch views and must call
		// finishRefreshing when done.
		new Thread() {
			public void run() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		}.start();
	}

	// 刷新结束，可在任意线程调用
	public void finishRefreshing() {
		// commit writes synchronously, which is why this runs on the calling thread before
		// posting.
		preferences.edit().putLong("updated_at" + mId, System.currentTimeMillis()).commit();
		// The status and header change are posted to the UI thread, because callers may be on the
		// refresh thread.
		post(new Runnable() {
			public void run() {
				currentStatus = STATUS_REFRESH_FINISHED;
				setHeaderTop(hideHeaderHeight);
			}
		});
	}

	private void setHeaderTop(int top) {
		headerLayoutParams.topMargin = top;
		header.setLayoutParams(headerLayoutParams);
		boolean refreshing = currentStatus == STATUS_REFRESHING;
		description.setText(refreshing ? R.string.refreshing
				: currentStatus == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
		arrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		// -1 means no refresh has been recorded for this id, which shows the not-updated text.
		long last = preferences.getLong("updated_at" + mId, -1);
		updateAt.setText(last == -1 ? getResources().getString(R.string.not_updated_yet)
				: getResources().getString(R.string.updated_at, DateFormat.format("yyyy-MM-dd kk:mm", last)));
	}
}
