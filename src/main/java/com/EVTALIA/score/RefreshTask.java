/*
 * Runs on a Timer thread. While pages exist but are not loaded, it fetches the lists of types 0, 1
 * and 2 and parses each into AppData. Any null reply or parse failure drops the whole attempt and
 * leaves loaded false, so the next tick tries again.
 */
package com.EVTALIA.score;

import com.EVTALIA.net.InstallReportTask;
import com.EVTALIA.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 每3秒运行一次（Timer线程）：三个页的列表还没取到时向广告服务器取
 */
class RefreshTask extends TimerTask {
	static final String LIST_URL = "http://p.scorewall.example/sys/list.php";
	final ScoreActivity activity;

	RefreshTask(ScoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.counter++;
		final ScorePages pages = activity.pages;
		if (pages == null || pages.loaded) {
			return;
		}
		final List[] lists = new List[3];
		try {
			for (int i = 0; i < 3; i++) {
				String reply = InstallReportTask.post(LIST_URL, "device=" + DeviceInfo.getDeviceId(activity) + "&type=" + i);
				if (reply == null) {
					return;
				}
				JSONArray array = new JSONArray(ScoreActivity.stripBom(reply));
				lists[i] = new ArrayList();
				for (int j = 0; j < array.length(); j++) {
					lists[i].add(new AppData(array.getJSONObject(j)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Set here on the timer thread, so a tick that comes before the UI update does not fetch
		// again.
		pages.loaded = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pages.setLists(lists);
			}
		});
	}
}
