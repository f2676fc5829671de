/*
 * Stand-in for com.EVTALIA.score's ad and points server (p.scorewall.example, p.adhost.example): test code, not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class ScoreServer implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        Servers.reply(ex, 404, "no " + ex.getRequestURI().getPath());
    }
}
