/*
 * Stand-in for the app's own backend (www.app-server.example, www.app.example, www.offerwall.example,
 * dev.service.example): test code, not part of the app. It keeps users, devices and points in
 * memory and answers the JSON fields the app reads.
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
                case "register":
                    register(p, reply);
                    break;
                case "login":
                    login(p, reply);
                    break;
                case "exception":
                    EXCEPTIONS.add(p.get("exception"));
                    reply.put("code", "0");
                    break;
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

    /** Crash messages the app sent to exception?. */
    public static final List<String> EXCEPTIONS = new ArrayList<>();

    /** The user a QQ number is registered to, or null. */
    static User byQq(String qq) {
        for (User user : USERS.values()) {
            if (qq != null && qq.equals(user.qq)) {
                return user;
            }
        }
        return null;
    }

    /** Binds a QQ number and password to the device's user id; a QQ number registers once. */
    private void register(Map<String, String> p, JSONObject reply) throws JSONException {
        User user = user(p);
        if (user == null) {
            reply.put("code", "1").put("cmt", "用户不存在");
        } else if (byQq(p.get("qq")) != null) {
            reply.put("code", "1").put("cmt", "该QQ号已注册");
        } else {
            user.qq = p.get("qq");
            user.pwd = p.get("pwd");
            reply.put("code", "0").put("jifen", String.valueOf(user.jifen)).put("qq", user.qq).put("pwd", user.pwd);
        }
    }

    /** Checks the password; the reply names the user id the QQ number is registered to. */
    private void login(Map<String, String> p, JSONObject reply) throws JSONException {
        User user = byQq(p.get("qq"));
        if (user == null || !user.pwd.equals(p.get("pwd"))) {
            reply.put("code", "1").put("cmt", "QQ号或密码错误");
        } else {
            reply.put("code", "0").put("qq", user.qq).put("pwd", user.pwd).put("userid", user.userid)
                    .put("jifen", String.valueOf(user.jifen));
        }
    }
}
