/*
 * Stand-in for the app's own backend (www.app-server.example, www.app.example, www.offerwall.example,
 * dev.service.example): test code, not part of the app. It keeps users, devices and points in
 * memory and answers the JSON fields the app reads.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.network.http.md5.MyMD5HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBackend implements HttpHandler {

    /** One user of the app: a device gets one on genid?, a QQ number and password bind to it. */
    static class User {
        String userid;
        String device;
        String qq;
        String pwd;
        int jifen;
    }

    /** Users by user id, and the user id each device was given. */
    static final Map<String, User> USERS = new HashMap<>();
    static final Map<String, String> DEVICES = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = Servers.params(ex);
        String path = ex.getRequestURI().getPath().substring(1);
        JSONObject reply = new JSONObject();
        try {
            switch (path) {
                case "genid":
                    genid(p, reply);
                    break;
                case "union_other_android":
                    unionOther(p, reply);
                    break;
                case "wall/android.json":
                    Servers.file(ex, "app/android.json");
                    return;
                default:
                    Servers.reply(ex, 404, "no " + path);
                    return;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Servers.reply(ex, 200, reply.toString());
    }

    /** The user named by the request's userid, or null. */
    static User user(Map<String, String> p) {
        return USERS.get(p.get("userid"));
    }

    /** A device keeps the id it was given first. */
    private void genid(Map<String, String> p, JSONObject reply) throws JSONException {
        String device = p.get("device");
        String userid = DEVICES.get(device);
        if (userid == null) {
            User user = new User();
            user.userid = String.valueOf(10000001 + USERS.size());
            user.device = device;
            USERS.put(user.userid, user);
            userid = user.userid;
            if (device != null) {
                DEVICES.put(device, userid);
            }
        }
        reply.put("code", "0").put("userid", userid);
    }

    /** The signs of the offer-wall reports already credited: each report counts once. */
    static final Set<String> REPORTS = new HashSet<>();

    /** An offer wall's points: the sign is MyMD5HttpClient's over the other params, in their order. */
    private void unionOther(Map<String, String> p, JSONObject reply) throws JSONException {
        String sign = p.remove("sign");
        User user = user(p);
        if (user == null || !MyMD5HttpClient.sign(p).equals(sign) || !REPORTS.add(sign)) {
            reply.put("code", "1").put("cmt", "提交失败");
            return;
        }
        user.jifen += Integer.parseInt(p.get("jifen"));
        reply.put("code", "0");
    }
}
