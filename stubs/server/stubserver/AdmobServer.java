/*
 * Stand-in for com.admob.adwall's ad server (www.admobwall.example): test code, not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class AdmobServer implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        Servers.reply(ex, 404, "no " + ex.getRequestURI().getPath());
    }
}
