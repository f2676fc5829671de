package stubserver;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.network.http.MyHttpClient;
import com.network.http.md5.MyMD5HttpClient;
import com.tornelin.Entity.URL;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The backend's side of the offer walls' reports (union_other_android?). */
@RunWith(RobolectricTestRunner.class)
public class UnionOtherAndroidTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final String base = new URL().URL;

	private String code(String reply) throws Exception {
		return new JSONObject(reply).getString("code");
	}

	@Test
	public void creditsEachSignedReportOnceAndRefusesABadSign() throws Exception {
		Servers.start();
		NetWorkPackage nwp = new NetWorkPackage();
		String uid = new JSONObject(MyHttpClient.with_Reference_Post(base,
				nwp.setLoading("", "union-device", "android", "1.0", "15"), "genid?", context)).getString("userid");
		Map<String, String> report = nwp.setUserJfcl(uid, "union-device", "android", "1.0", "15", "30", "任务", "", "baidu");

		assertEquals("0", code(MyMD5HttpClient.myOffer_md5_Post(base, report, "union_other_android?", context)));
		assertEquals("1", code(MyMD5HttpClient.myOffer_md5_Post(base, report, "union_other_android?", context)));
		Map<String, String> forged = new LinkedHashMap<String, String>(report);
		forged.put("sign", MyMD5HttpClient.sign(report));
		forged.put("jifen", "3000");
		assertEquals("1", code(MyHttpClient.with_Reference_Post(base, forged, "union_other_android?", context)));
		assertEquals(30, AppBackend.USERS.get(uid).jifen);
	}
}
