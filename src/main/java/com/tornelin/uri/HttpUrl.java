/*
 * Builds request URLs that carry the user id and device parameters, which
 * NetWorkPackage.setLoading turns into a key-value map, with each value URL-encoded as UTF-8.
 * setHttp starts from the fixed base address plus a caller-given path. setHttp2 starts from a
 * complete caller prefix. Both return null when their inputs are missing.
 */
package com.tornelin.uri;

import android.content.Context;
import android.webkit.WebView;

import com.tornelin.db.help.Helper;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class HttpUrl {
	
	private String yqzurl = "http://dev.service.example/";
	private Context context;
	private Helper helper = new Helper();
	private NetWorkPackage nwp = new NetWorkPackage();
	
	public HttpUrl(Context context) {
		this.context = context;
	}
	
	public String setHttp(String type){
		String URL = null;
		try {
			List<String> list = helper.getPhoneParameter(context);
			String uid = helper.getUserId(context);
			// Returns null when either the phone parameters or the user id is null.
			if(list != null&&uid !=null){
				Map<String, String> maps = nwp.setLoading(uid,list.get(0),list.get(1),list.get(2),list.get(3));
				StringBuilder url = new StringBuilder(yqzurl);
				// No separator is inserted after type, so the first key follows it directly: type
				// "a?" with entry k=v yields the base followed by "a?k=v".
				url.append(type);
				for (Map.Entry<String, String> entry : maps.entrySet()) {
					url.append(entry.getKey()).append("=");
					url.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
					url.append("&");
				}
				// Every entry adds a trailing "&", so removing the last character drops only the
				// final one.
				URL = url.deleteCharAt(url.length() - 1).toString();
				System.out.println(url.toString());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return URL;
	}
	
	public String setHttp2(String urls){
		String URL = null;
		try {
			List<String> list = helper.getPhoneParameter(context);
			String uid = helper.getJson("USERID",context);
			// Here the user id comes from getJson and is rejected when it equals the text "NULL".
			if(list != null && !"NULL".equals(uid)){
				Map<String, String> maps = nwp.setLoading(uid,list.get(0),list.get(1),list.get(2),list.get(3));
				StringBuilder url = new StringBuilder(urls);
				for (Map.Entry<String, String> entry : maps.entrySet()) {
					url.append(entry.getKey()).append("=");
					url.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
					url.append("&");
				}
				URL = url.deleteCharAt(url.length() - 1).toString();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return URL;
	}
	
	public void loadurl(final WebView view, final String url) {
		view.loadUrl(url);
	}

}
