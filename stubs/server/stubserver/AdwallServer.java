/*
 * Stand-in for com.jalvarix.wall's ad server (api.adwall.example, cdnads.oss.example): test code, not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class AdwallServer implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        Servers.reply(ex, 404, "no " + ex.getRequestURI().getPath());
    }
}
