/*
 * Stand-in for com.jalvarix.wall's ad server (api.adwall.example, cdnads.oss.example): test code, not
 * part of the app. Requests and replies use the package's protocol: the JSON is XOR-ed with the first
 * and last four characters of the `appkey` header and sent as Base64. The ad list comes from
 * data/adwall/wall.json (an app key in its closed_appkeys has its wall closed and gets no list);
 * install and reopen rewards are recorded per device and ad and paid once.
 * Icons, pictures and APKs (one small placeholder file for every listed package) are served from
 * data/adwall/ on cdnads.oss.example.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdwallServer implements HttpHandler {

    /** "devid:adentryid" of each install and reopen that was rewarded. */
    static final Set<String> INSTALLS = new HashSet<>();
    static final Set<String> REOPENS = new HashSet<>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            JSONObject wall = new JSONObject(Servers.text("adwall/wall.json"));
            if ("cdnads.oss.example".equals(ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", ""))) {
                if (path.startsWith("/ad/")) {
                    Servers.file(ex, "adwall" + path);
                } else if (path.startsWith("/apk/") && ad(wall, "package_name", path.substring(5).replaceAll("\\.apk$", "")) != null) {
                    Servers.file(ex, "adwall/app.apk");
                } else {
                    Servers.reply(ex, 404, "no " + path);
                }
                return;
            }
            String key = key(ex.getRequestHeaders().getFirst("appkey"));
            JSONObject req = new JSONObject(cipher(Servers.body(ex), key, false));
            boolean closed = wall.getJSONArray("closed_appkeys").toString().contains("\"" + req.getString("appkey") + "\"");
            String reply;
            switch (path) {
                case "/getIntegralWall":
                    if (closed) {
                        Servers.reply(ex, 403, "wall closed");
                        return;
                    }
                    reply = wall.getJSONArray("ads").toString();
                    break;
                case "/getIsCloseWall":
                    reply = new JSONObject().put("isopenwall", !closed).toString();
                    break;
                case "/integralWallDown":
                    reply = reward(wall, req, INSTALLS, "count");
                    break;
                case "/secondEnterAppentry":
                    // only an install that was rewarded earns the reopen reward
                    String id = req.getString("devid") + ":" + req.getInt("adentryid");
                    reply = INSTALLS.contains(id) ? reward(wall, req, REOPENS, "secondcount") : "{\"count\":0}";
                    break;
                default:
                    Servers.reply(ex, 404, "no " + path);
                    return;
            }
            Servers.reply(ex, 200, cipher(reply, key, true));
        } catch (JSONException e) {
            Servers.reply(ex, 400, String.valueOf(e));
        }
    }

    /** The ad's reward the first time this device reports it, then 0. */
    private static String reward(JSONObject wall, JSONObject req, Set<String> paid, String field) throws JSONException {
        JSONObject ad = ad(wall, "adentry_id", String.valueOf(req.getInt("adentryid")));
        int count = ad != null && paid.add(req.getString("devid") + ":" + req.getInt("adentryid")) ? ad.getInt(field) : 0;
        return new JSONObject().put("count", count).toString();
    }

    private static JSONObject ad(JSONObject wall, String field, String value) throws JSONException {
        JSONArray ads = wall.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            if (ads.getJSONObject(i).getString(field).equals(value)) {
                return ads.getJSONObject(i);
            }
        }
        return null;
    }

    private static String key(String appKey) {
        return appKey.substring(0, 4) + appKey.substring(appKey.length() - 4);
    }

    /** Encrypts (plain text to Base64) or decrypts: UTF-8 bytes XOR the key's bytes in turn. */
    public static String cipher(String text, String key, boolean encrypt) {
        byte[] bytes = encrypt ? text.getBytes(StandardCharsets.UTF_8) : Base64.getDecoder().decode(text.trim());
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= k[i % k.length];
        }
        return encrypt ? Base64.getEncoder().encodeToString(bytes) : new String(bytes, StandardCharsets.UTF_8);
    }
}
