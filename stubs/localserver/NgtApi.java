package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The NGT notification tracking server: POST /ngt/callback takes the form fields userId, action,
 * campaignId and notification of one notification action (action one of DISMISS, RECEIVED, READ,
 * PUSH_BT_LEFT, PUSH_BT_RIGHT) and keeps them; GET /ngt/callbacks lists what it kept.
 */
public final class NgtApi implements LocalServer.ApiPart {

    private static final List<String> ACTIONS = List.of("DISMISS", "RECEIVED", "READ", "PUSH_BT_LEFT", "PUSH_BT_RIGHT");

    private final List<JsonObject> callbacks = Collections.synchronizedList(new ArrayList<JsonObject>());

    @Override
    public void register(LocalServer server) {
        server.route("POST", "/ngt/callback", this::callback);
        server.route("GET", "/ngt/callbacks", this::list);
    }

    private LocalServer.Response callback(LocalServer.Request request) {
        JsonObject record = new JsonObject();
        for (String pair : request.bodyText().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                record.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (!record.has("campaignId") || !record.has("action") || !ACTIONS.contains(record.get("action").getAsString())) {
            return LocalServer.Response.json(400, "{\"error\":\"campaignId and a known action expected\"}");
        }
        callbacks.add(record);
        return new LocalServer.Response(204, "text/plain; charset=utf-8", "");
    }

    private LocalServer.Response list(LocalServer.Request request) {
        JsonArray array = new JsonArray();
        synchronized (callbacks) {
            for (JsonObject record : callbacks) {
                array.add(record);
            }
        }
        return LocalServer.Response.json(200, array.toString());
    }
}
