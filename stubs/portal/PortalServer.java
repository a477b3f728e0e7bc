// Stand-in for the bank portal server: version check, login, session and profile over HTTPS on this machine.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves my.bank.example, www.my.bank.example and portal.bank.example (mapped to 127.0.0.1 by the
 * hosts file beside it). Products come from products.properties and users from users.tsv, read
 * again on each request; sessions live in memory until the process ends.
 * Start: java stubs/portal/PortalServer.java [port] (default 443); it prints a "ready" line.
 */
public class PortalServer {
    static final String VERSION_CHECK = "/portalserver/services/rest/version/check/";
    static final String PASSWORD = "changeit";

    static Path dir;
    static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();

    static class Session {
        final String[] user;
        volatile String xsrfToken;

        Session(String[] user) {
            this.user = user;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        // Launched as a single source file, the data files sit next to that file.
        String source = System.getProperty("jdk.launcher.sourcefile");
        dir = source != null ? Paths.get(source).toAbsolutePath().getParent() : Paths.get("stubs", "portal");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", PortalServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("PortalServer ready on port " + port + " (data in " + dir + ")");
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(VERSION_CHECK)) {
                versionCheck(ex, path.substring(VERSION_CHECK.length()));
            } else if (path.equals("/portalserver/j_spring_security_check")) {
                login(ex);
            } else if (path.equals("/portalserver/mobile")) {
                mobile(ex);
            } else if (path.equals("/portalserver/services/rest/profile")) {
                profile(ex, false);
            } else if (path.equals("/portalserver/services/rest/profile/photo")) {
                profile(ex, true);
            } else {
                send(ex, 404, "application/json", error("NOT_FOUND"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json", error("INTERNAL_ERROR"));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /**
     * Answers code 0-4 for {productId}/{versionCode} from the product's latest, minimum and
     * retired version codes; an unknown product gets 404.
     */
    static void versionCheck(HttpExchange ex, String rest) throws IOException {
        String[] parts = rest.split("/");
        Properties products = new Properties();
        try (Reader reader = Files.newBufferedReader(dir.resolve("products.properties"), StandardCharsets.UTF_8)) {
            products.load(reader);
        }
        if (parts.length != 2 || products.getProperty(parts[0] + ".latest") == null) {
            send(ex, 404, "application/json", error("PRODUCT_NOT_FOUND"));
            return;
        }
        int version;
        try {
            version = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            send(ex, 400, "application/json", error("INVALID_VERSION"));
            return;
        }
        String product = parts[0] + ".";
        int latest = Integer.parseInt(products.getProperty(product + "latest").trim());
        int minimum = Integer.parseInt(products.getProperty(product + "minimum", "0").trim());
        int retired = Integer.parseInt(products.getProperty(product + "retired", "0").trim());
        String message = products.getProperty(product + "message", "");
        String correctMsg = "";
        String corruptMsg = "";
        int code;
        if (version > latest) {
            code = 4;
            correctMsg = products.getProperty(product + "notice", "");
        } else if (version == latest) {
            code = 0;
        } else if (version >= minimum) {
            code = 1;
            correctMsg = message;
        } else if (version > retired) {
            code = 2;
            corruptMsg = message;
        } else {
            code = 3;
        }
        send(ex, 200, "application/json", "{\"code\":" + code + ",\"correctMsg\":" + quote(correctMsg)
                + ",\"corruptMsg\":" + quote(corruptMsg)
                + ",\"downloadLink\":" + quote(products.getProperty(product + "link", "")) + "}");
    }

    /**
     * Form login against users.tsv. A user with a one-time code gets {"success":false} until
     * security_answer carries it.
     */
    static void login(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "application/json", error("METHOD_NOT_ALLOWED"));
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String[] user = findUser(form.get("j_username"));
        if (user == null) {
            send(ex, 401, "application/json", error("USER_NOT_FOUND"));
            return;
        }
        if (!user[1].equals(form.get("j_password"))) {
            send(ex, 401, "application/json", error("USERNAME_OR_PASSWORD_IS_INVALID"));
            return;
        }
        if (!Boolean.parseBoolean(user[3])) {
            send(ex, 401, "application/json", error("USER_IS_NOT_ACTIVE"));
            return;
        }
        if (!user[2].isEmpty()) {
            String answer = form.get("security_answer");
            // The app sends the literal "null" when it has no one-time code yet.
            if (answer == null || answer.isEmpty() || answer.equals("null")) {
                send(ex, 200, "application/json", "{\"success\":false}");
                return;
            }
            if (!user[2].equals(answer)) {
                send(ex, 401, "application/json", error("SECURITY_ANSWER_IS_NOT_VALID"));
                return;
            }
        }
        String id = randomHex(16);
        sessions.put(id, new Session(user));
        // Not HttpOnly: with a CookieHandler installed, HttpURLConnection hides HttpOnly cookies from
        // the response headers, where the app reads the session id.
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/portalserver");
        send(ex, 200, "application/json", "{\"success\":true}");
    }

    /**
     * Rows of users.tsv: userName, password, oneTimeCode, active, firstName, lastName, photo.
     * User names match ignoring case.
     */
    static String[] findUser(String userName) throws IOException {
        if (userName == null) {
            return null;
        }
        List<String> lines = Files.readAllLines(dir.resolve("users.tsv"), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] row = line.split("\t", -1);
            if (row.length >= 7 && row[0].equalsIgnoreCase(userName)) {
                return row;
            }
        }
        return null;
    }

    /**
     * A live session gets a new XSRF token, sent as the first and only Set-Cookie.
     */
    static void mobile(HttpExchange ex) throws IOException {
        Session session = findSession(ex, null);
        if (session == null) {
            send(ex, 401, "text/html", "<html><body>Unauthorized</body></html>");
            return;
        }
        session.xsrfToken = randomHex(16);
        ex.getResponseHeaders().add("Set-Cookie", "XSRF-TOKEN=" + session.xsrfToken);
        send(ex, 200, "text/html", "<html><body>mobile</body></html>");
    }

    /**
     * Needs the session cookie and its XSRF token in X-XSRF-TOKEN, with or without the
     * "XSRF-TOKEN=" prefix and cookie attributes.
     */
    static void profile(HttpExchange ex, boolean photo) throws IOException {
        String token = ex.getRequestHeaders().getFirst("X-XSRF-TOKEN");
        if (token != null) {
            token = token.split(";")[0].trim();
            if (token.startsWith("XSRF-TOKEN=")) {
                token = token.substring("XSRF-TOKEN=".length()).trim();
            }
        }
        Session session = token == null || token.isEmpty() ? null : findSession(ex, token);
        if (session == null) {
            send(ex, 401, "application/json", error("UNAUTHORIZED"));
            return;
        }
        String inner;
        if (photo) {
            String file = session.user[6];
            String data = file.isEmpty() ? "" : Base64.getEncoder().encodeToString(Files.readAllBytes(dir.resolve(file)));
            inner = "{\"photo\":" + quote(data) + "}";
        } else {
            inner = "{\"firstName\":" + quote(session.user[4]) + ",\"lastName\":" + quote(session.user[5]) + "}";
        }
        send(ex, 200, "application/json", "{\"resultSet\":{\"innerResponse\":" + inner + "}}");
    }

    /**
     * Looks through every JSESSIONID of every Cookie header line (a request can carry two) and
     * returns the last live session, or the one holding the given XSRF token.
     */
    static Session findSession(HttpExchange ex, String token) {
        List<String> ids = new ArrayList<>();
        List<String> lines = ex.getRequestHeaders().get("Cookie");
        if (lines != null) {
            for (String line : lines) {
                for (String pair : line.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).trim().equals("JSESSIONID")) {
                        ids.add(pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        Session found = null;
        for (String id : ids) {
            Session session = sessions.get(id);
            if (session != null && (token == null || token.equals(session.xsrfToken))) {
                found = session;
            }
        }
        return found;
    }

    static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    static String error(String code) {
        return "{\"errorMessage\":" + quote(code) + "}";
    }

    /**
     * JSON string with every non-ASCII character escaped, so the reader's charset does not matter.
     */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + ";charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }
}
