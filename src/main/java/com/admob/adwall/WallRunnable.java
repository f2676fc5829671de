/*
 * Loads the wall off the main thread. It first reads the settings (points name and per-ad points)
 * into AdWall, then the ad list, and turns each JSON object into an ADEntity by setting fields
 * named after its keys. Any exception, including a null reply, sends the failure code instead.
 */
package com.admob.adwall;

import android.os.Message;

import com.admob.adwall.entity.ADEntity;
import com.admob.adwall.entity.AdScores;
import com.admob.adwall.getAd.AdUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 取广告墙设置和广告列表，填进 AdWall，再让 WallHandler 建列表（105，失败 108）。
 */
public class WallRunnable implements Runnable {

	@Override
	public void run() {
		// Exactly one message is sent, whichever way the try ends.
		Message message = new Message();
		try {
			AdScores adScores = AdMethod.getAppScores(AdUrl.connServerForResult(1,
					AdWallUrl.getAdScoresUrl()));
			AdWall.bname = adScores.getBname();
			AdWall.scores = adScores.getWallbl();

			String url = Url.getwww(1) + Url.getwww(2) + Url.getmap(1)
					+ Url.geturl2(1) + Url.getType(1) + "/getAdList?"
					+ GetYuMing.getAppkey() + ADWallManager.key + GetF.getims();
			// A null reply from connServerForResult makes this parse throw, which lands in the
			// failure branch.
			JSONArray array = new JSONArray(AdUrl.connServerForResult(1, url));
			ArrayList adEntities = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ADEntity entity = new ADEntity();
				Iterator keys = object.keys();
				while (keys.hasNext()) {
					String name = (String) keys.next();
					// Fields missing from the object keep their Java defaults (0, null, false).
					BeanUtils.setFieldValue(entity, name, object.get(name));
				}
				adEntities.add(entity);
			}
			// The list is published only after every item has parsed, so a failure midway leaves
			// the previous AdWall.adEntities in place.
			AdWall.adEntities = adEntities;
			message.what = Controller.ADWALL_INIT;
		} catch (Exception e) {
			e.printStackTrace();
			message.what = Controller.GETADSFIAL;
		}
		Controller.handler.sendMessage(message);
	}
}
