/*
 * Builds ordered parameter maps for server requests: setLoading makes the base set of user id,
 * phone fields and current time, and the other two methods add their fields on top of it.
 */
package com.tornelin.sniffer.real_time_sniffer;

import android.content.Context;

import com.tornelin.db.help.Helper;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//组装请求服务器的参数
public class NetWorkPackage {

	public Map<String, String> setLoading(String uid, String device, String platform, String ver, String os) {
		// LinkedHashMap keeps insertion order, so iteration follows the order the keys are put.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", uid);
		map.put("device", device);
		map.put("platform", platform);
		map.put("ver", ver);
		// Seconds since the epoch: milliseconds divided by 1000, so 1500 ms gives 1.
		map.put("time", String.valueOf(new Date().getTime() / 1000l));
		map.put("os", os);
		return map;
	}

	// 兑换：当前用户和手机参数，加上兑换项目和地址
	public Map<String, String> setExchage(String itemid, String item_name, String addr, Context context) {
		Helper helper = new Helper();
		// The list needs at least four entries (device, platform, ver, os), or get throws.
		List<String> list = helper.getPhoneParameter(context);
		Map<String, String> map = setLoading(helper.getJson("USERID", context), list.get(0), list.get(1), list.get(2),
				list.get(3));
		map.put("itemid", itemid);
		map.put("item_name", item_name);
		map.put("addr", addr);
		return map;
	}

	// 积分墙获得的积分上报
	public Map<String, String> setUserJfcl(String uid, String device, String platform, String ver, String os,
			String jifen, String name, String pack, String type) {
		Map<String, String> map = setLoading(uid, device, platform, ver, os);
		map.put("jifen", jifen);
		map.put("name", name);
		map.put("pack", pack);
		map.put("type", type);
		return map;
	}
}
