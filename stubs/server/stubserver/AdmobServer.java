/*
 * Stand-in for com.admob.adwall's ad server (www.admobwall.example): test code, not part of the app.
 * Under /adwall/ it serves the wall settings and the ad list from data/admob/, the icons, APKs and
 * page those list (file/...), keeps each device's score (appkey + imei) and records reports.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobServer implements HttpHandler {

    /** Scores by appkey + "/" + imei. */
    public static final Map<String, Integer> SCORES = new HashMap<>();
    /** Reports in order: "type package" (0 show, 1 click, 2 download, 3 award) or "track id". */
    public static final List<String> REPORTS = new ArrayList<>();
    /** While set, a spend is answered with its status alone, without the score. */
    public static boolean spendStatusOnly;

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.startsWith("/adwall/") ? path.substring(8) : "";
        if (name.startsWith("file/")) {
            Servers.file(ex, "admob/" + name.substring(5));
            return;
        }
        Map<String, String> p = Servers.params(ex);
        String device = p.get("appkey") + "/" + p.get("imei");
        int score = SCORES.getOrDefault(device, 0);
        String status = "0";
        switch (name) {
            case "getAppWallStatus":
                Servers.file(ex, "admob/wall.json");
                return;
            case "getAdList":
                Servers.file(ex, "admob/ads.json");
                return;
            case "track":
                REPORTS.add("track " + p.get("id"));
                Servers.reply(ex, 200, "");
                return;
            case "getUserScore":
                break;
            case "consumptionScore":
                int spend = Integer.parseInt(p.get("score"));
                if (spend > score) {
                    status = "1";
                } else {
                    score -= spend;
                }
                break;
            case "addWallbl":
                REPORTS.add(p.get("type") + " " + p.get("apppackage"));
                if ("3".equals(p.get("type"))) {
                    score += Integer.parseInt(p.get("score"));
                }
                break;
            default:
                Servers.reply(ex, 404, "no " + path);
                return;
        }
        SCORES.put(device, score);
        try {
            JSONObject reply = new JSONObject().put("status", status);
            if (!spendStatusOnly || !"consumptionScore".equals(name)) {
                reply.put("score", String.valueOf(score));
            }
            Servers.reply(ex, 200, reply.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
