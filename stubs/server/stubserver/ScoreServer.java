/*
 * Stand-in for com.EVTALIA.score's ad and points server (p.scorewall.example, p.adhost.example): test code, not part of the app.
 * It serves the app lists per tab from data/score/apps.json, keeps each device's points in memory
 * (add, cost, query, reset), records the wall, download and install reports, and credits an
 * installed app's first-step reward when the score check (score.php) comes. Icons, screenshots and
 * the APK are the small placeholder files under data/score/.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreServer implements HttpHandler {
    /** Points by device. */
    static final Map<String, Double> POINTS = new HashMap<>();
    /** Per device: apps reported installed and not yet credited, and apps credited. */
    static final Map<String, Set<String>> PENDING = new HashMap<>();
    static final Map<String, Set<String>> CREDITED = new HashMap<>();
    /** "host path package id" of every report, in order. */
    public static final List<String> REPORTS = new ArrayList<>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/res/")) {
            Servers.file(ex, "score/" + path.substring(5));
            return;
        }
        Map<String, String> p = Servers.params(ex);
        String device = p.get("device");
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        double points = POINTS.getOrDefault(device, 0.0);
        int result = 1;
        try {
            switch (path) {
                case "/sys/dc.php":
                    Servers.file(ex, "score/config.json");
                    return;
                case "/sys/list.php":
                    Servers.reply(ex, 200, list(device, p.get("type")).toString());
                    return;
                case "/sys/d.php":
                case "/sys/s_ard.php":
                    REPORTS.add(host + path + " " + p.get("package") + " " + p.get("id"));
                    if (path.equals("/sys/s_ard.php") && app(p.get("package")) != null) {
                        PENDING.computeIfAbsent(device, k -> new HashSet<>()).add(p.get("package"));
                    }
                    Servers.reply(ex, 200, "1");
                    return;
                case "/sys/p_add.php":
                    double sum = points + Double.parseDouble(p.get("points"));
                    if (sum < 0) {
                        result = 0;
                    } else {
                        points = sum;
                    }
                    break;
                case "/sys/p_query.php":
                    break;
                case "/sys/p_reset.php":
                    points = 0;
                    break;
                case "/sys/score.php":
                    Set<String> pending = PENDING.getOrDefault(device, new HashSet<>());
                    for (String pkg : pending) {
                        points += app(pkg).getDouble("stepOneReward");
                        CREDITED.computeIfAbsent(device, k -> new HashSet<>()).add(pkg);
                    }
                    pending.clear();
                    break;
                default:
                    Servers.reply(ex, 404, "no " + path);
                    return;
            }
            POINTS.put(device, points);
            Servers.reply(ex, 200, new JSONObject().put("result", result).put("points", points).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tab 0 (recommend) lists every app, tabs 1 and 2 the apps of that tab; completed is per device. */
    private JSONArray list(String device, String type) throws IOException, JSONException {
        JSONArray apps = new JSONArray(Servers.text("score/apps.json"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if ("0".equals(type) || String.valueOf(app.getInt("tab")).equals(type)) {
                boolean done = CREDITED.getOrDefault(device, new HashSet<>()).contains(app.getString("packageName"));
                list.put(app.put("completed", done ? "1" : "0"));
            }
        }
        return list;
    }

    private static JSONObject app(String pkg) throws IOException, JSONException {
        JSONArray apps = new JSONArray(Servers.text("score/apps.json"));
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("packageName").equals(pkg)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }
}
