package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ad and status report servers of the app:
 * POST /ads/gateway (the VPAID ad gateway) takes {"attributes": {...}} and picks the next campaign
 * for a new request id; it answers the ad tag (GET /ads/vast/{requestId}, a VAST document with the
 * campaign's duration and click-through, GET /ads/click/{requestId}) and the report URL.
 * GET /ads/report keeps each ad report (requestId, provider, cid, adId, type, userAgent, login,
 * url) of a known request; GET /ads/reports lists them.
 * GET /ads/page/{campaign} is the campaign's plain ad page, as a banner or interstitial web view shows
 * it.
 * POST /status/report keeps each status report (JSON) sent with an access token header (with every
 * token value the request carries);
 * GET /status/reports lists them.
 */
public final class AdsApi implements LocalServer.ApiPart {

    private static final String[] REPORT_PARAMS = {"requestId", "provider", "cid", "adId", "type", "userAgent", "login", "url"};

    /** The campaigns the gateway serves in turn: id, ad id, duration in seconds. */
    private static final Object[][] CAMPAIGNS = {
            {"cmp-100", "ad-1001", 8},
            {"cmp-200", "ad-2001", 12},
    };

    private final Gson gson = new Gson();
    private final AtomicInteger served = new AtomicInteger();
    private final Map<String, Object[]> requests = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> attributesByRequest = new ConcurrentHashMap<>();
    private final List<Map<String, String>> adReports = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> statusReports = Collections.synchronizedList(new ArrayList<>());
    private final List<String> clicks = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void register(LocalServer server) {
        server.route("POST", "/ads/gateway", this::gateway);
        server.route("GET", "/ads/vast/([A-Za-z0-9-]+)", this::vast);
        server.route("GET", "/ads/click/([A-Za-z0-9-]+)", this::click);
        server.route("GET", "/ads/report", this::adReport);
        server.route("GET", "/ads/page/([A-Za-z0-9-]+)", this::page);
        server.route("GET", "/ads/reports", r -> LocalServer.Response.json(200, listJson(adReports)));
        server.route("POST", "/status/report", this::statusReport);
        server.route("GET", "/status/reports", r -> LocalServer.Response.json(200, listJson(statusReports)));
    }

    private static String base(LocalServer.Request request) {
        return "http://" + request.header("Host");
    }

    private LocalServer.Response gateway(LocalServer.Request request) {
        JsonObject body = parseObject(request.bodyText());
        if (body == null || !body.has("attributes") || !body.get("attributes").isJsonObject()) {
            return LocalServer.Response.json(400, "{\"error\":\"attributes expected\"}");
        }
        Object[] campaign = CAMPAIGNS[Math.floorMod(served.getAndIncrement(), CAMPAIGNS.length)];
        String requestId = UUID.randomUUID().toString();
        requests.put(requestId, campaign);
        attributesByRequest.put(requestId, body.getAsJsonObject("attributes"));

        JsonObject answer = new JsonObject();
        answer.addProperty("isVpaidEnabled", true);
        answer.addProperty("vpaidAdtag", base(request) + "/ads/vast/" + requestId);
        answer.addProperty("provider", "LOCAL");
        answer.addProperty("requestId", requestId);
        answer.addProperty("cId", (String) campaign[0]);
        answer.addProperty("adId", (String) campaign[1]);
        answer.addProperty("reportUrl", base(request) + "/ads/report");
        return LocalServer.Response.json(200, answer.toString());
    }

    private LocalServer.Response vast(LocalServer.Request request) {
        String requestId = request.params.get(0);
        Object[] campaign = requests.get(requestId);
        if (campaign == null) {
            return LocalServer.Response.text(404, "unknown ad request");
        }
        int seconds = (Integer) campaign[2];
        // The Linear creative here carries only a Duration and a ClickThrough, with no MediaFiles
        // element, which the VAST 3.0 standard requires in an InLine Linear creative, so a VAST
        // player given this tag finds no media file to play.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<VAST version=\"3.0\">\n"
                + "  <Ad id=\"" + campaign[1] + "\">\n"
                + "    <InLine>\n"
                + "      <AdSystem>LOCAL</AdSystem>\n"
                + "      <AdTitle>" + campaign[0] + "</AdTitle>\n"
                + "      <Impression><![CDATA[" + base(request) + "/ads/report?requestId=" + requestId + "&type=IMPRESSION]]></Impression>\n"
                + "      <Creatives>\n"
                + "        <Creative>\n"
                + "          <Linear>\n"
                + String.format("            <Duration>%02d:%02d:%02d</Duration>\n", seconds / 3600, seconds / 60 % 60, seconds % 60)
                + "            <VideoClicks>\n"
                + "              <ClickThrough><![CDATA[" + base(request) + "/ads/click/" + requestId + "]]></ClickThrough>\n"
                + "            </VideoClicks>\n"
                + "          </Linear>\n"
                + "        </Creative>\n"
                + "      </Creatives>\n"
                + "    </InLine>\n"
                + "  </Ad>\n"
                + "</VAST>\n";
        return new LocalServer.Response(200, "application/xml; charset=utf-8", xml);
    }

    private LocalServer.Response click(LocalServer.Request request) {
        String requestId = request.params.get(0);
        if (!requests.containsKey(requestId)) {
            return LocalServer.Response.text(404, "unknown ad request");
        }
        clicks.add(requestId);
        return new LocalServer.Response(200, "text/html; charset=utf-8", "<html><body>" + requests.get(requestId)[0] + "</body></html>");
    }

    private LocalServer.Response page(LocalServer.Request request) {
        for (Object[] campaign : CAMPAIGNS) {
            if (campaign[0].equals(request.params.get(0))) {
                return new LocalServer.Response(200, "text/html; charset=utf-8", "<html><body>" + campaign[0] + "</body></html>");
            }
        }
        return LocalServer.Response.text(404, "unknown campaign");
    }

    private LocalServer.Response adReport(LocalServer.Request request) {
        String requestId = request.queryParam("requestId");
        if (requestId == null || !requests.containsKey(requestId)) {
            return LocalServer.Response.text(404, "unknown ad request");
        }
        Map<String, String> report = new LinkedHashMap<>();
        for (String name : REPORT_PARAMS) {
            String value = request.queryParam(name);
            if (value != null) {
                report.put(name, value);
            }
        }
        adReports.add(report);
        return LocalServer.Response.text(200, "ok");
    }

    private LocalServer.Response statusReport(LocalServer.Request request) {
        String token = request.header("X-MIP-ACCESS-TOKEN");
        if (token == null || token.isEmpty()) {
            return LocalServer.Response.json(401, "{\"error\":\"access token expected\"}");
        }
        JsonObject body = parseObject(request.bodyText());
        if (body == null) {
            return LocalServer.Response.json(400, "{\"error\":\"JSON object expected\"}");
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("accessToken", token);
        // Every token the request carries (the app may send its default one before the configured one).
        List<String> tokens = new ArrayList<>();
        request.headers.forEach((name, values) -> {
            if (name.equalsIgnoreCase("X-MIP-ACCESS-TOKEN")) {
                tokens.addAll(values);
            }
        });
        report.put("accessTokens", tokens);
        report.put("report", gson.fromJson(body, Map.class));
        statusReports.add(report);
        return LocalServer.Response.json(201, "{\"received\":" + statusReports.size() + "}");
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String listJson(List<?> list) {
        synchronized (list) {
            return gson.toJson(list);
        }
    }
}
