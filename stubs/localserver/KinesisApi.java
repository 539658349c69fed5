package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Kinesis stream endpoint the report transport submits to: POST /kinesis/{stream} takes a
 * PutRecords request ({"StreamName", "Records": [{"Data": base64, "PartitionKey"}]}) from a Cognito
 * identity (header "x-amz-identity-id") and keeps each record's data; GET /kinesis/{stream} lists
 * the kept records as text.
 */
public final class KinesisApi implements LocalServer.ApiPart {

    private final Map<String, List<String>> streams = new ConcurrentHashMap<>();

    @Override
    public void register(LocalServer server) {
        server.route("POST", "/kinesis/([A-Za-z0-9_.-]+)", this::putRecords);
        server.route("GET", "/kinesis/([A-Za-z0-9_.-]+)", this::list);
    }

    private LocalServer.Response putRecords(LocalServer.Request request) {
        String identity = request.header("x-amz-identity-id");
        if (identity == null || identity.isEmpty()) {
            return LocalServer.Response.json(403, "{\"__type\":\"MissingAuthenticationTokenException\"}");
        }
        JsonObject body;
        try {
            JsonElement element = JsonParser.parseString(request.bodyText());
            body = element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null || !body.has("Records") || !body.get("Records").isJsonArray()) {
            return LocalServer.Response.json(400, "{\"__type\":\"ValidationException\"}");
        }
        List<String> stream = streams.computeIfAbsent(request.params.get(0), s -> Collections.synchronizedList(new ArrayList<String>()));
        JsonArray results = new JsonArray();
        int failed = 0;
        for (JsonElement element : body.getAsJsonArray("Records")) {
            JsonObject result = new JsonObject();
            try {
                String data = element.getAsJsonObject().get("Data").getAsString();
                stream.add(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
                result.addProperty("SequenceNumber", String.valueOf(stream.size()));
            } catch (RuntimeException e) {
                failed++;
                result.addProperty("ErrorCode", "ValidationException");
            }
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("FailedRecordCount", failed);
        answer.add("Records", results);
        return LocalServer.Response.json(200, answer.toString());
    }

    private LocalServer.Response list(LocalServer.Request request) {
        JsonArray array = new JsonArray();
        List<String> stream = streams.get(request.params.get(0));
        if (stream != null) {
            synchronized (stream) {
                for (String record : stream) {
                    array.add(record);
                }
            }
        }
        return LocalServer.Response.json(200, array.toString());
    }
}
