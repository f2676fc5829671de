/*
 * Builds the three list pages and later receives their data. Each createPage call stores its
 * ListView by type. A tap on an item opens SoftDetailActivity for a result, passing the AppData.
 * RefreshTask calls setLists on the UI thread with one list per type. The refresh view is kept in
 * a static field so a broadcast receiver can tap it.
 */
package com.EVTALIA.score;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * ViewPager 的三个页：精品推荐、精品应用、精品游戏，各一个应用列表
 */
public class ScorePages {
	// 点击后列表由下一次 RefreshTask 重新取
	public static View refreshView;
	public AppListAdapter listAdapter;
	/**
	 * Volatile because RefreshTask reads and sets it on a Timer thread, while the click handler
	 * clears it on the UI thread.
	 */
	volatile boolean loaded;
	private ScoreActivity activity;
	ListView[] listViews = new ListView[3];

	public ScorePages(ScoreActivity activity) {
		this.activity = activity;
		TextView refresh = new TextView(activity);
		refresh.setText("点击刷新");
		refresh.setGravity(Gravity.CENTER);
		refresh.setPadding(0, 20, 0, 20);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loaded = false;
			}
		});
		refreshView = refresh;
	}

	public View getRecommendPage() {
		return createPage(0);
	}

	public View getAppPage() {
		return createPage(1);
	}

	public View getGamePage() {
		return createPage(2);
	}

	private View createPage(int type) {
		ListView listView = new ListView(activity);
		if (type == 0) {
			listView.addFooterView(refreshView);
		}
		// 点击一项打开软件详情，返回时 ScoreActivity.onActivityResult 刷新列表
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object appData = parent.getItemAtPosition(position);
				// Footer positions give no AppData, so they are skipped.
				if (appData instanceof AppData) {
					Intent intent = new Intent(activity, SoftDetailActivity.class);
					intent.putExtra("appInfo", (AppData) appData);
					activity.startActivityForResult(intent, 0);
				}
			}
		});
		listViews[type] = listView;
		return listView;
	}

	/**
	 * All three pages must already exist, because listViews entries stay null until createPage
	 * runs. The adapter for the current tab is also kept in listAdapter.
	 */
	void setLists(List[] lists) {
		for (int i = 0; i < 3; i++) {
			AppListAdapter adapter = new AppListAdapter(lists[i], activity);
			listViews[i].setAdapter(adapter);
			if (i == activity.currentTab) {
				listAdapter = adapter;
			}
		}
	}
}
