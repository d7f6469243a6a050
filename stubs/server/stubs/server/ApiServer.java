/*
 * Stand-in for the app's own API server ("https://" + R.string.server_host, path names from the
 * string resources), for local runs and tests: HTTPS on loopback, JDK only, all state in memory.
 * The endpoints are in Api.java, the web pages and images in Pages.java, JSON in Json.java, data files in stubs/server/data/.
 *
 * Start it on its own (from the project root):
 *   javac -d /tmp/server-out $(find stubs/server -name '*.java')
 *   java -cp /tmp/server-out stubs.server.ApiServer [port]      (default 18443, or -Dstubs.server.port=)
 * Tests start it in-process with ApiServer.start() / ApiServer.startOn(port) (both give the port), and stop it
 * with ApiServer.stop(). Under Robolectric this class can be loaded again by each sandbox class loader; every
 * copy then hands its static calls to the copy of the system class loader, so one server holds the port.
 * Files (key store, data/) are read from -Dstubs.server.dir, default "stubs/server".
 * Clients trust it with
 *   -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
 *
 * The TLS files were made with keytool, in stubs/server:
 *   keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -startdate 2024/01/01 -validity 7300 \
 *     -dname "CN=localhost" -ext "SAN=dns:localhost,ip:127.0.0.1" \
 *     -keystore localhost.p12 -storetype PKCS12 -storepass changeit -keypass changeit
 *   keytool -exportcert -rfc -alias localhost -keystore localhost.p12 -storepass changeit -file /tmp/localhost.pem
 *   keytool -importcert -noprompt -alias localhost -file /tmp/localhost.pem \
 *     -keystore truststore.p12 -storetype PKCS12 -storepass changeit
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Keeps at most one running HTTPS server in the static field running, which startOn, stop and
 * reset change under the class lock; every public static method first hands off by reflection when
 * HOME is set, rethrowing a RuntimeException thrown inside unchanged. The constructor loads the
 * key store, builds a TLS context that uses the JDK's default trust and random sources, and sends
 * every path to handle. handle runs each call to Api while holding the Api object's lock, the same
 * lock the test setters take, so a switch never changes in the middle of a request. A null reply
 * becomes 404 and any reply that is not Raw is written as 200 JSON. A HEAD request gets headers
 * only. Parameters come from the query, then the body, then the cookies, and repeated keys are
 * kept in order. reset drops all state by stopping the server and starting it again on the same
 * port.
 */
public final class ApiServer {
    public static final int DEFAULT_PORT = 18443;
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static ApiServer running;
    private static final Class<?> HOME = home();

    private final HttpsServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Api api;

    private ApiServer(int port) throws Exception {
        Path dir = Paths.get(System.getProperty("stubs.server.dir", "stubs/server"));
        api = new Api(dir, port);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("localhost.p12"))) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** The copy of this class in the system class loader, when this copy is another one (a Robolectric sandbox). */
    private static Class<?> home() {
        try {
            Class<?> c = Class.forName(ApiServer.class.getName(), true, ClassLoader.getSystemClassLoader());
            return c == ApiServer.class ? null : c;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static Object delegate(String name, Class<?>[] types, Object... args) {
        try {
            return HOME.getMethod(name, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server on the default port (or -Dstubs.server.port) unless it runs; gives its port. */
    public static int start() {
        return startOn(Integer.getInteger("stubs.server.port", DEFAULT_PORT));
    }

    /** Starts the server on this port unless it runs; gives the port it listens on. */
    public static synchronized int startOn(int port) {
        if (HOME != null) return (Integer) delegate("startOn", new Class<?>[]{int.class}, port);
        if (running == null) {
            try {
                running = new ApiServer(port);
            } catch (Exception e) {
                throw new IllegalStateException("API server could not start on port " + port, e);
            }
        }
        return running.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (HOME != null) {
            delegate("stop", new Class<?>[0]);
            return;
        }
        if (running == null) return;
        running.http.stop(0);
        running.executor.shutdownNow();
        running = null;
    }

    // ---- test-only methods ----

    /** Test only: marks a (main) user as paying or not; billing_code then answers "1" / "0". */
    public static void setPremium(String userId, boolean premium) {
        if (HOME != null) {
            delegate("setPremium", new Class<?>[]{String.class, boolean.class}, userId, premium);
            return;
        }
        Api a = api();
        synchronized (a) {
            Api.U u = a.user(userId).main();
            u.premium = premium;
            u.premiumStart = premium ? Api.now() : 0;
        }
    }

    /** Test only: marks a (main) user as a family-care subscriber; billing_code then answers "2". */
    public static void setFamilyCare(String userId, boolean familyCare) {
        if (HOME != null) {
            delegate("setFamilyCare", new Class<?>[]{String.class, boolean.class}, userId, familyCare);
            return;
        }
        setPremium(userId, familyCare);
        Api a = api();
        synchronized (a) {
            a.user(userId).main().familyCare = familyCare;
        }
    }

    /** Test only: while on, every endpoint answers HTTP 503 (maintenance), all but the maintenance notice page. */
    public static void setMaintenance(boolean on) {
        if (HOME != null) {
            delegate("setMaintenance", new Class<?>[]{boolean.class}, on);
            return;
        }
        Api a = api();
        synchronized (a) {
            a.maintenance = on;
        }
    }

    /** Test only: offers a promotion that get_promotion_info returns and premium_open accepts by its code. */
    public static void addPromotion(String code, String title, String body, long startSec, long expireSec) {
        if (HOME != null) {
            delegate("addPromotion", new Class<?>[]{String.class, String.class, String.class, long.class, long.class},
                    code, title, body, startSec, expireSec);
            return;
        }
        Api a = api();
        synchronized (a) {
            a.addPromotion(code, title, body, startSec, expireSec);
        }
    }

    /** Test only: lifetime of the device-transfer codes issued from now on (default one day). */
    public static void setOtpLifetime(long seconds) {
        if (HOME != null) {
            delegate("setOtpLifetime", new Class<?>[]{long.class}, seconds);
            return;
        }
        Api a = api();
        synchronized (a) {
            a.otpLifetime = seconds;
        }
    }

    /** Test only: forgets every user, record, promotion and switch. */
    public static synchronized void reset() {
        if (HOME != null) {
            delegate("reset", new Class<?>[0]);
            return;
        }
        if (running == null) return;
        int port = running.http.getAddress().getPort();
        stop();
        startOn(port);
    }

    private static synchronized Api api() {
        if (running == null) throw new IllegalStateException("API server is not running");
        return running.api;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Object reply;
            synchronized (api) {
                if (api.maintenance && !ex.getRequestURI().getRawPath().endsWith("/maintenance_page_url")) { // the notice page stays up
                    reply = new Api.Raw(503, "text/plain; charset=utf-8", "maintenance");
                } else {
                    reply = api.call(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), params(ex));
                }
            }
            if (reply == null) reply = new Api.Raw(404, "text/plain; charset=utf-8", "not found");
            if (!(reply instanceof Api.Raw)) reply = new Api.Raw(200, "application/json; charset=utf-8", Json.write(reply));
            Api.Raw r = (Api.Raw) reply;
            ex.getResponseHeaders().set("Content-Type", r.type);
            r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean noBody = r.body == null || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(r.status, noBody ? -1 : r.body.length);
            if (!noBody) ex.getResponseBody().write(r.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        }
    }

    /** Query string, then the form body, then the cookies (the forecast page's preCityCode); keys may repeat (city_codes[], family_user_ids[]). */
    private static Map<String, List<String>> params(HttpExchange ex) throws IOException {
        Map<String, List<String>> m = new LinkedHashMap<>();
        add(m, ex.getRequestURI().getRawQuery());
        add(m, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) add(m, c.replace("; ", "&"));
        return m;
    }

    private static void add(Map<String, List<String>> m, String s) {
        if (s == null) return;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq));
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
    }

    /** Undoes %XX only: the app's old stack sends values unencoded, so a "+" or a lone "%" stays as it is. */
    private static String decode(String s) {
        byte[] raw = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length && Character.digit(raw[i + 1], 16) >= 0 && Character.digit(raw[i + 2], 16) >= 0) {
                b.write(Character.digit(raw[i + 1], 16) * 16 + Character.digit(raw[i + 2], 16));
                i += 2;
            } else {
                b.write(raw[i]);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? startOn(Integer.parseInt(args[0])) : start();
        System.out.println("API server stand-in listening on https://localhost:" + port + "/");
    }
}
