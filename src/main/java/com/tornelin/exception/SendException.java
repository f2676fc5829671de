/*
 * Posts an exception message to the server under the key "exception" on a new thread, so a caller
 * on the UI thread never waits for the network; the reply is not read.
 */
package com.tornelin.exception;

import com.network.http.MyHttpClient;
import com.tornelin.Entity.URL;

import java.util.HashMap;
import java.util.Map;

//把异常信息发送到服务器
public class SendException {

	public void sendException(final String message) {
		new Thread() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("exception", message);
				URL url = new URL();
				MyHttpClient.with_Reference_Post(url.URL, map, url.EXCEPTION, null);
			}
		}.start();
	}
}
