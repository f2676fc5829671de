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
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Iterator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.network.http.md5.MyMD5HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBackend implements HttpHandler {

    /** One user of the app: a device gets one on genid?, a QQ number and password bind to it. */
    static class User {
        String userid;
        String qq;
        String pwd;
        int jifen;
        /** The day of the last check-in (yyyy-MM-dd), or null. */
        String checkin;
        /** Points spent on exchanges, by addr_type (qq, tel, zf), and how many exchanges. */
        final Map<String, Integer> spent = new HashMap<>();
        int exchanges;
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
                case "config/index.json":
                    Servers.file(ex, "app/index.json");
                    return;
                case "checkin":
                    checkin(p, reply);
                    break;
                case "tuiguang":
                    tuiguang(p, reply);
                    break;
                case "help":
                    reply.put("code", "0").put("html", Servers.text("app/help.txt"));
                    break;
                case "config/duihuan.json":
                    if (known(ex, p)) {
                        Servers.file(ex, "app/duihuan.json");
                    }
                    return;
                case "reduce":
                    if (!known(ex, p)) {
                        return;
                    }
                    reduce(user(p), p, reply);
                    break;
                case "query":
                    if (!known(ex, p)) {
                        return;
                    }
                    reply.put("code", "0").put("jifen", String.valueOf(user(p).jifen));
                    break;
                case "userinfo":
                    if (!known(ex, p)) {
                        return;
                    }
                    userinfo(user(p), reply);
                    break;
                case "static/duihuan/qq.png":
                case "static/duihuan/tel.png":
                case "static/duihuan/zf.png":
                case "static/icon.png":
                case "static/qr.png":
                case "static/task.html":
                    Servers.file(ex, "app/" + path.substring("static/".length()));
                    return;
                case "union_other_android":
                    if (!known(ex, p)) {
                        return;
                    }
                    unionOther(user(p), p, reply);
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

    /** Points a check-in gives. */
    static final int CHECKIN_JIFEN = 10;

    /** A user checks in once a day; the reply carries the balance either way. */
    private void checkin(Map<String, String> p, JSONObject reply) throws JSONException {
        User user = user(p);
        if (user == null) {
            reply.put("code", "1").put("cmt", "用户不存在，请重新打开应用");
            return;
        }
        String today = LocalDate.now().toString();
        if (today.equals(user.checkin)) {
            reply.put("code", "1").put("cmt", "今天已经签过到了，明天再来吧");
        } else {
            user.checkin = today;
            user.jifen += CHECKIN_JIFEN;
            reply.put("code", "0").put("cmt", "签到成功，获得" + CHECKIN_JIFEN + "金币");
        }
        reply.put("jifen", String.valueOf(user.jifen));
    }

    /** The user's own invite link, with the invite texts and QR image from data/app/tuiguang.json. */
    private void tuiguang(Map<String, String> p, JSONObject reply) throws JSONException, IOException {
        User user = user(p);
        if (user == null) {
            reply.put("code", "1").put("cmt", "用户不存在，请重新打开应用");
            return;
        }
        JSONObject data = new JSONObject(Servers.text("app/tuiguang.json"));
        reply.put("code", "0").put("url", "https://www.app-server.example/invite?u=" + user.userid)
                .put("content", data.getString("content")).put("title", data.getString("title"))
                .put("qr", data.getString("qr")).put("ver", data.getString("ver"));
    }

    /** Exchange, personal and offer-report requests answer only a user id the server gave; any other gets 403. */
    private boolean known(HttpExchange ex, Map<String, String> p) throws IOException {
        if (user(p) != null) {
            return true;
        }
        Servers.reply(ex, 403, "unknown user");
        return false;
    }

    /** Takes the item's cost from the user's points, or refuses when they are short. */
    private void reduce(User u, Map<String, String> p, JSONObject reply) throws IOException, JSONException {
        JSONArray items = new JSONObject(Servers.text("app/duihuan.json")).getJSONArray("config");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("itemid").equals(p.get("itemid"))) {
                int cost = item.getInt("cost");
                if (u.jifen < cost) {
                    reply.put("code", "1").put("cmt", "您的积分不足" + cost + ",兑换失败");
                    return;
                }
                u.jifen -= cost;
                u.spent.merge(item.getString("addr_type"), cost, Integer::sum);
                u.exchanges++;
                reply.put("code", "0").put("jifen", String.valueOf(u.jifen))
                        .put("cmt", "兑换成功," + item.getString("item_name") + "将在1个工作日内到账:" + p.get("addr"));
                return;
            }
        }
        reply.put("code", "1").put("cmt", "没有这个兑换项目");
    }

    /** The personal page: points, level (one per 1000 points earned), what was spent and the record links. */
    private void userinfo(User u, JSONObject reply) throws IOException, JSONException {
        JSONObject info = new JSONObject(Servers.text("app/userinfo.json"));
        int qb = u.spent.getOrDefault("qq", 0), tel = u.spent.getOrDefault("tel", 0), zf = u.spent.getOrDefault("zf", 0);
        int earned = u.jifen + qb + tel + zf;
        info.getJSONObject("qb").put("cnt", String.valueOf(qb));
        info.getJSONObject("tel").put("cnt", String.valueOf(tel));
        info.getJSONObject("zf").put("cnt", String.valueOf(zf));
        info.getJSONObject("jifen").put("cnt", String.valueOf(earned));
        JSONArray tasks = info.getJSONArray("task_list");
        for (int i = 0; i < tasks.length(); i++) {
            // only the exchange record (the second) is kept here
            tasks.getJSONObject(i).put("cnt", String.valueOf(i == 1 ? u.exchanges : 0));
        }
        for (Iterator<String> keys = info.keys(); keys.hasNext();) {
            String key = keys.next();
            reply.put(key, info.get(key));
        }
        reply.put("jifen_cur", String.valueOf(u.jifen)).put("stage", "LV" + (earned / 1000 + 1))
                .put("stage_percent", String.valueOf(earned % 1000 / 10));
    }

    /** For tests: a user with these points, and these points already spent on QQ coins, phone credit and cash. */
    public static synchronized String newUser(int jifen, int qq, int tel, int zf) {
        User u = new User();
        u.userid = String.valueOf(10000001 + USERS.size());
        u.jifen = jifen;
        u.spent.put("qq", qq);
        u.spent.put("tel", tel);
        u.spent.put("zf", zf);
        USERS.put(u.userid, u);
        return u.userid;
    }

    /** The signs of the offer-wall reports already credited: each report counts once. */
    static final Set<String> REPORTS = new HashSet<>();

    /** An offer wall's points: the sign is MyMD5HttpClient's over the other params, in their order. */
    private void unionOther(User user, Map<String, String> p, JSONObject reply) throws JSONException {
        String sign = p.remove("sign");
        if (!MyMD5HttpClient.sign(p).equals(sign) || !REPORTS.add(sign)) {
            reply.put("code", "1").put("cmt", "提交失败");
            return;
        }
        user.jifen += Integer.parseInt(p.get("jifen"));
        reply.put("code", "0");
    }
}
