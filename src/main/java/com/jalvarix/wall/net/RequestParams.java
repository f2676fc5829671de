/*
 * Builds the JSON object of device details and the app key that goes with requests; the device id,
 * SIM serial and manufacturer may come back empty or null.
 */
package com.jalvarix.wall.net;

import android.content.Context;

import com.jalvarix.wall.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestParams {
	public static JSONObject buildParams(Context context, String appKey) throws JSONException {
		String deviceId = DeviceInfo.getDeviceId(context);
		String sim = DeviceInfo.getSimSerial(context);
		String devicename = DeviceInfo.getManufacturer();
		JSONObject obj = new JSONObject();
		obj.put("os", "Android");
		obj.put("devid", deviceId);
		// org.json's put removes the mapping when the value is null, so "sim" is absent from the
		// object when getSimSerial fails.
		obj.put("sim", sim);
		obj.put("appkey", appKey);
		obj.put("version", Constants.VERSION);
		obj.put("devicename", devicename);
		return obj;
	}
}
