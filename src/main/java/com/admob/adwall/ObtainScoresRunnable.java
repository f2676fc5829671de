/*
 * Claims the points for one ad: it parses the per-ad value from AdWall.scores and asks
 * ADWallManager.awardScores to grant it for the ad's package. Only a reply whose status is "0"
 * adds that value to the running total under "score" in the "wall" preferences, so a null or
 * failed reply changes nothing.
 */
package com.admob.adwall;

import android.content.Context;
import android.content.SharedPreferences;

import com.admob.adwall.entity.ADEntity;
import com.admob.adwall.entity.Adward;

/**
 * 领取一条广告的积分（AdWall.scores），得到的积分记在 "wall" 的 "score" 里，由 InternetCheckTask 报给监听。
 */
public class ObtainScoresRunnable implements Runnable {

	private ADEntity adEntity;
	private Context context;

	public ObtainScoresRunnable(ADEntity adEntity, Context context) {
		this.adEntity = adEntity;
		this.context = context;
	}

	@Override
	public void run() {
		int value = Integer.parseInt(AdWall.scores);
		Adward adward = ADWallManager.awardScores(value, adEntity.getPk());
		if (adward != null && "0".equals(adward.getStatus())) {
			SharedPreferences wall = context.getSharedPreferences("wall",
					Context.MODE_PRIVATE);
			wall.edit().putInt("score", wall.getInt("score", 0) + value)
					.commit();
		}
	}
}
