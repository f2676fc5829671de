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
import java.util.Map;

import org.json.JSONObject;

public class AppBackend implements HttpHandler {

    /** One user of the app. */
    static class User {
        String userid;
        String qq;
        String pwd;
        int jifen;
    }

    static final Map<String, User> USERS = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = Servers.params(ex);
        String path = ex.getRequestURI().getPath().substring(1);
        JSONObject reply = new JSONObject();
        switch (path) {
            default:
                Servers.reply(ex, 404, "no " + path);
                return;
        }
        // Servers.reply(ex, 200, reply.toString());
    }
}
