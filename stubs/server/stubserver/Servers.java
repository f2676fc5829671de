/*
 * Stand-in servers (test code, not part of the app): one process answers every host the app and
 * its SDKs name, over HTTP :80 and HTTPS :443 on 127.0.0.1 (stubs/hosts maps the names there).
 * A request goes to the handler of its Host header.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {
    public static final File DATA = new File("stubs/server/data");

    private static final Map<String, HttpHandler> HOSTS = new HashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    static {
        HttpHandler app = new AppBackend();
        for (String host : new String[] {"www.app-server.example", "app-server.example", "www.app.example",
                "www.offerwall.example", "dev.service.example"}) {
            HOSTS.put(host, app);
        }
        HttpHandler adwall = new AdwallServer();
        HOSTS.put("api.adwall.example", adwall);
        HOSTS.put("cdnads.oss.example", adwall);
        HOSTS.put("www.admobwall.example", new AdmobServer());
        HttpHandler score = new ScoreServer();
        HOSTS.put("p.scorewall.example", score);
        HOSTS.put("p.adhost.example", score);
    }

    private Servers() {
    }

    /** Starts both servers once; call it from a test's @Before, not @BeforeClass. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        HttpHandler byHost = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
                HttpHandler handler = HOSTS.get(host);
                try {
                    if (handler == null) {
                        reply(ex, 404, "unknown host " + host);
                    } else {
                        handler.handle(ex);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply(ex, 500, String.valueOf(e));
                }
            }
        };
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", byHost);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("test.keystore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", byHost);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    /** The request body as UTF-8 text. */
    public static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The query's and (for a form post) the body's parameters, in order. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body(ex), map);
        }
        return map;
    }

    private static void parse(String form, Map<String, String> map) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange ex, int status, String text) throws IOException {
        reply(ex, status, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** A file under stubs/server/data, or 404. */
    public static void file(HttpExchange ex, String name) throws IOException {
        File f = new File(DATA, name);
        if (f.isFile()) {
            reply(ex, 200, Files.readAllBytes(f.toPath()));
        } else {
            reply(ex, 404, "no " + name);
        }
    }

    public static String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }
}
