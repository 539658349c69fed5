package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the hotspot's access gateway and for the Wi-Fi report server (neither reachable
 * here).
 *
 * <p>Gateway: one hotspot with the device behind it. Until a user logs in, the connection check
 * (GET /connection/check, /connection/session) is redirected to the captive portal page
 * (GET /portal/login), an HTML page carrying the "Welrolio" XML (Redirect, message type 100,
 * response code 0, the LoginURL). The login (POST /portal/login, form UserName, Password and
 * optionally type and extraValues) is answered with an AuthenticationReply by the users the portal
 * keeps: 50 logged in (with the LogoffURL), 100 wrong user or password, 102 account disabled,
 * 201 sponsored authentication required (the Payload carries the offer code, which the next login
 * sends back as "offerCode=CODE;"), and a StatusCode "NNN:text" for a blocked account. A login
 * whose extraValues hold "action=renew;" renews the user's running session instead: 1050 with
 * the MinutesAllowed (255 without a session). After a
 * login the check answers 200 "CONNECTED"; GET /portal/logoff and GET /logoff end the session.
 * Users are added with POST /portal/users (JSON: login, password, and optionally sponsored,
 * disabled, blockedReason); GET /portal/session tells the current session.
 *
 * <p>Reports: POST /report/{error,login,feedback,ads,adsVideo} keeps each JSON report it receives
 * (with its X-MIP-CHANNEL and X-MIP-ACCESS-TOKEN headers); GET /report/{type} lists them.
 * GET /download serves the file of the login report's speed test.
 */
public final class PortalApi implements LocalServer.ApiPart {

    /** A user of the hotspot. */
    static final class User {
        String login;
        String password;
        boolean sponsored;
        boolean disabled;
        String blockedReason;
        String offerCode;
    }

    /** A report as received. */
    static final class Report {
        String channel;
        String accessToken;
        JsonElement body;
    }

    private static final String[] REPORT_TYPES = {"error", "login", "feedback", "ads", "adsVideo"};

    private static final int DOWNLOAD_SIZE = 256 * 1024;

    /** Minutes a renewal (extraValues "action=renew;") gives the running session from then on. */
    private static final int RENEW_MINUTES = 30;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, List<Report>> reports = new LinkedHashMap<>();
    private String sessionLogin;
    private String sessionRealm;
    /** End of the time renewed on the running session (0: none renewed yet). */
    private long sessionExpiresAt;

    @Override
    public void register(LocalServer server) {
        for (String type : REPORT_TYPES) {
            reports.put(type, new ArrayList<>());
        }
        server.route("GET", "/connection/(check|session)", this::connectionCheck);
        server.route("GET", "/portal/login", this::portalPage);
        server.route("POST", "/portal/login", this::login);
        server.route("GET", "/(?:portal/)?logoff", this::logoff);
        server.route("POST", "/portal/users", this::addUser);
        server.route("GET", "/portal/session", this::session);
        server.route("POST", "/report/(error|login|feedback|ads|adsVideo)", this::receiveReport);
        server.route("GET", "/report/(error|login|feedback|ads|adsVideo)", this::listReports);
        server.route("GET", "/download", this::download);
    }

    /** Adds or replaces a hotspot user. */
    public synchronized void addUser(String login, String password, boolean sponsored) {
        User user = new User();
        user.login = login;
        user.password = password;
        user.sponsored = sponsored;
        users.put(login, user);
    }

    /** The login of the user logged in at the hotspot, or null. */
    public synchronized String loggedInUser() {
        return sessionLogin;
    }

    /** The JSON bodies received under one report type, in order. */
    public synchronized List<String> reports(String type) {
        List<String> bodies = new ArrayList<>();
        List<Report> kept = reports.get(type);
        if (kept != null) {
            for (Report report : kept) {
                bodies.add(gson.toJson(report.body));
            }
        }
        return bodies;
    }

    // ---- gateway

    private synchronized LocalServer.Response connectionCheck(LocalServer.Request request) {
        if (sessionLogin != null) {
            return LocalServer.Response.text(200, "CONNECTED");
        }
        String portal = base(request) + "/portal/login?" + gatewayQuery(request);
        return new LocalServer.Response(302, "text/html; charset=utf-8",
                "<html><body><a href=\"" + portal + "\">Portal</a></body></html>")
                .header("Location", portal);
    }

    private synchronized LocalServer.Response portalPage(LocalServer.Request request) {
        String loginUrl = base(request) + "/portal/login?" + gatewayQuery(request);
        String xml = "<WelrolioAccessGatewayParam>"
                + "<Redirect>"
                + "<AccessProcedure>1.0</AccessProcedure>"
                + "<AccessLocation>local-hotspot-1</AccessLocation>"
                + "<LocationName>Local hotspot</LocationName>"
                + "<LoginURL>" + escape(loginUrl) + "</LoginURL>"
                + "<AbortLoginURL>" + escape(base(request) + "/portal/logoff") + "</AbortLoginURL>"
                + "<MessageType>100</MessageType>"
                + "<ResponseCode>0</ResponseCode>"
                + "</Redirect>"
                + "</WelrolioAccessGatewayParam>";
        String html = "<html><head><title>Wi-Fi</title></head><body>"
                + "<h1>Wi-Fi</h1><form method=\"post\" action=\"" + escape(loginUrl) + "\">"
                + "<input name=\"UserName\"/><input name=\"Password\" type=\"password\"/></form>"
                + "<!--\n" + xml + "\n-->"
                + "</body></html>";
        return new LocalServer.Response(200, "text/html; charset=utf-8", html);
    }

    private synchronized LocalServer.Response login(LocalServer.Request request) {
        Map<String, String> form = parseForm(request.bodyText());
        String userName = form.get("UserName");
        String password = form.get("Password");
        String extraValues = form.get("extraValues");
        if (extraValues == null && request.query != null && request.query.contains("offerCode=")) {
            // Clients that don't post extraValues append them to the login URL.
            extraValues = URLDecoder.decode(request.query.substring(request.query.indexOf("offerCode=")), StandardCharsets.UTF_8);
        }

        String login = stripRealm(userName);
        User user = login != null ? users.get(login) : null;
        if (user == null || password == null || !password.equals(user.password)) {
            return reply(100, "Usuário ou senha inválidos.", null, null, null);
        }
        if (extraValues != null && extraValues.contains("action=renew;")) {
            return renew(user);
        }
        if (user.disabled) {
            return reply(102, "Conta desativada.", null, null, null);
        }
        if (user.blockedReason != null) {
            return reply(100, user.blockedReason, "403:" + user.blockedReason, null, null);
        }
        if (user.sponsored) {
            if (user.offerCode == null) {
                user.offerCode = Long.toString(random.nextLong() >>> 1, 36);
            }
            if (extraValues == null || !extraValues.contains("offerCode=" + user.offerCode + ";")) {
                return reply(201, "Autenticação patrocinada necessária.", null, null, user.offerCode);
            }
            user.offerCode = null;
        }
        sessionLogin = user.login;
        sessionRealm = realmOf(userName);
        sessionExpiresAt = 0;
        return reply(50, "Conectado.", null, base(request) + "/portal/logoff", null);
    }

    /** Renews the user's running session for RENEW_MINUTES from now: 1050 with the minutes allowed. */
    private LocalServer.Response renew(User user) {
        if (!user.login.equals(sessionLogin)) {
            return reply(255, "Nenhuma sessão ativa para renovar.", null, null, null);
        }
        long now = System.currentTimeMillis();
        sessionExpiresAt = now + TimeUnit.MINUTES.toMillis(RENEW_MINUTES);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(sessionExpiresAt - now);
        String xml = "<WelrolioAccessGatewayParam><AuthenticationReply>"
                + "<MessageType>120</MessageType>"
                + "<ResponseCode>1050</ResponseCode>"
                + "<ReplyMessage>Sessão renovada.</ReplyMessage>"
                + "<MinutesAllowed>" + minutes + "</MinutesAllowed>"
                + "</AuthenticationReply></WelrolioAccessGatewayParam>";
        return new LocalServer.Response(200, "text/html; charset=utf-8", "<html><body><!--\n" + xml + "\n--></body></html>");
    }

    private synchronized LocalServer.Response logoff(LocalServer.Request request) {
        boolean wasLoggedIn = sessionLogin != null;
        sessionLogin = null;
        sessionRealm = null;
        String xml = "<WelrolioAccessGatewayParam><LogoffReply>"
                + "<MessageType>130</MessageType>"
                + "<ResponseCode>" + (wasLoggedIn ? 150 : 255) + "</ResponseCode>"
                + "</LogoffReply></WelrolioAccessGatewayParam>";
        return new LocalServer.Response(200, "text/xml; charset=utf-8", xml);
    }

    private synchronized LocalServer.Response addUser(LocalServer.Request request) {
        JsonObject body = parseObject(request.bodyText());
        if (body == null || !body.has("login") || !body.has("password")) {
            return LocalServer.Response.json(400, "{\"error\":\"login and password are required\"}");
        }
        User user = new User();
        user.login = body.get("login").getAsString();
        user.password = body.get("password").getAsString();
        user.sponsored = body.has("sponsored") && body.get("sponsored").getAsBoolean();
        user.disabled = body.has("disabled") && body.get("disabled").getAsBoolean();
        user.blockedReason = body.has("blockedReason") ? body.get("blockedReason").getAsString() : null;
        users.put(user.login, user);
        return LocalServer.Response.json(201, "{\"login\":" + gson.toJson(user.login) + "}");
    }

    private synchronized LocalServer.Response session(LocalServer.Request request) {
        JsonObject session = new JsonObject();
        session.addProperty("connected", sessionLogin != null);
        session.addProperty("login", sessionLogin);
        session.addProperty("realm", sessionRealm);
        session.addProperty("renewedUntil", sessionExpiresAt);
        return LocalServer.Response.json(200, gson.toJson(session));
    }

    private LocalServer.Response reply(int responseCode, String message, String statusCode, String logoffUrl, String payload) {
        StringBuilder xml = new StringBuilder("<WelrolioAccessGatewayParam><AuthenticationReply>")
                .append("<MessageType>120</MessageType>")
                .append("<ResponseCode>").append(responseCode).append("</ResponseCode>")
                .append("<ReplyMessage>").append(escape(message)).append("</ReplyMessage>");
        if (statusCode != null) {
            xml.append("<StatusCode>").append(escape(statusCode)).append("</StatusCode>");
        }
        if (logoffUrl != null) {
            xml.append("<LogoffURL>").append(escape(logoffUrl)).append("</LogoffURL>");
        }
        if (payload != null) {
            xml.append("<Payload>").append(escape(payload)).append("</Payload>");
        }
        xml.append("</AuthenticationReply></WelrolioAccessGatewayParam>");
        String html = "<html><body><!--\n" + xml + "\n--></body></html>";
        return new LocalServer.Response(200, "text/html; charset=utf-8", html);
    }

    // ---- reports

    private synchronized LocalServer.Response receiveReport(LocalServer.Request request) {
        JsonElement body;
        try {
            body = JsonParser.parseString(request.bodyText());
        } catch (JsonSyntaxException e) {
            body = null;
        }
        if (body == null || !body.isJsonObject()) {
            return LocalServer.Response.json(400, "{\"error\":\"a JSON object is required\"}");
        }
        String accessToken = request.header("X-MIP-ACCESS-TOKEN");
        if (accessToken == null || accessToken.isEmpty()) {
            return LocalServer.Response.json(401, "{\"error\":\"missing access token\"}");
        }
        Report report = new Report();
        report.channel = request.header("X-MIP-CHANNEL");
        report.accessToken = accessToken;
        report.body = body;
        List<Report> kept = reports.get(request.params.get(0));
        kept.add(report);
        return LocalServer.Response.json(200, "{\"status\":\"OK\",\"count\":" + kept.size() + "}");
    }

    private synchronized LocalServer.Response listReports(LocalServer.Request request) {
        return LocalServer.Response.json(200, gson.toJson(reports.get(request.params.get(0)).stream()
                .map(r -> r.body).toArray()));
    }

    private LocalServer.Response download(LocalServer.Request request) {
        byte[] data = new byte[DOWNLOAD_SIZE];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder(DOWNLOAD_SIZE);
        for (byte b : data) {
            text.append((char) ('a' + Math.floorMod(b, 26)));
        }
        return new LocalServer.Response(200, "application/octet-stream", text.toString());
    }

    // ---- helpers

    private static String base(LocalServer.Request request) {
        String host = request.header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + LocalServer.DEFAULT_PORT);
    }

    /** uamip and uamport of the gateway, as the login URL carries them (the logoff is on them). */
    private static String gatewayQuery(LocalServer.Request request) {
        String host = request.header("Host");
        if (host == null) {
            host = "127.0.0.1:" + LocalServer.DEFAULT_PORT;
        }
        int colon = host.lastIndexOf(':');
        String ip = colon > 0 ? host.substring(0, colon) : host;
        String port = colon > 0 ? host.substring(colon + 1) : "80";
        return "uamip=" + ip + "&uamport=" + port;
    }

    /** "prefix/login@suffix" gives "login". */
    private static String stripRealm(String userName) {
        if (userName == null) {
            return null;
        }
        String login = userName;
        int slash = login.indexOf('/');
        if (slash >= 0) {
            login = login.substring(slash + 1);
        }
        int at = login.lastIndexOf('@');
        if (at >= 0) {
            login = login.substring(0, at);
        }
        return login;
    }

    private static String realmOf(String userName) {
        int at = userName.lastIndexOf('@');
        if (at >= 0) {
            return userName.substring(at + 1);
        }
        int slash = userName.indexOf('/');
        return slash >= 0 ? userName.substring(0, slash) : null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(key, value);
        }
        return form;
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
