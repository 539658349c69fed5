package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SMS token API (the operator's service, not reachable here): generateToken sends
 * a six-digit code by "SMS" (kept in an outbox, readable at GET /mip/sms/{msisdn}), verifyToken
 * checks it and answers the user token that signs the number in. Error codes are the app's: 1 wait
 * (blockTime seconds), 2 invalid number, 3 too many wrong codes, 4 wrong or expired code, 5 no code
 * was requested.
 */
public final class SmsApi implements LocalServer.ApiPart {

    static final int RESEND_BLOCK_SECONDS = 60;
    static final int MAX_ATTEMPTS = 3;
    static final long TOKEN_LIFETIME_MILLIS = 5 * 60 * 1000L;

    /** The code issued to one number. */
    static final class Challenge {
        String code;
        long issuedAt;
        int attempts;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Challenge> challenges = new LinkedHashMap<>();
    private final Map<String, List<String>> outbox = new LinkedHashMap<>();
    private final Map<String, String> userTokens = new LinkedHashMap<>();

    @Override
    public void register(LocalServer server) {
        server.route("POST", "/mip/generateToken", this::generateToken);
        server.route("POST", "/mip/verifyToken", this::verifyToken);
        server.route("GET", "/mip/sms/([0-9]+)", this::lastSms);
    }

    private synchronized LocalServer.Response generateToken(LocalServer.Request request) {
        JsonObject body = parse(request);
        String msisdn = body == null ? null : string(body, "msisdn");
        if (!validMsisdn(msisdn)) {
            return answer(400, "error", msisdn, "2", "Número inválido.", null, null);
        }
        long now = System.currentTimeMillis();
        Challenge previous = challenges.get(msisdn);
        if (previous != null) {
            long waited = (now - previous.issuedAt) / 1000;
            if (waited < RESEND_BLOCK_SECONDS) {
                return answer(429, "error", msisdn, "1", "Aguarde para pedir um novo código.",
                        (int) (RESEND_BLOCK_SECONDS - waited), null);
            }
        }
        Challenge challenge = new Challenge();
        challenge.code = String.format("%06d", random.nextInt(1_000_000));
        challenge.issuedAt = now;
        challenges.put(msisdn, challenge);
        outbox.computeIfAbsent(msisdn, k -> new ArrayList<>()).add("Seu código de acesso ao Wi-Fi: " + challenge.code);
        return answer(200, "success", msisdn, null, null, null, null);
    }

    private synchronized LocalServer.Response verifyToken(LocalServer.Request request) {
        JsonObject body = parse(request);
        String msisdn = body == null ? null : string(body, "msisdn");
        String code = body == null ? null : string(body, "code");
        if (!validMsisdn(msisdn)) {
            return answer(400, "error", msisdn, "2", "Número inválido.", null, null);
        }
        Challenge challenge = challenges.get(msisdn);
        if (challenge == null) {
            return answer(400, "error", msisdn, "5", "Nenhum código foi pedido para este número.", null, null);
        }
        if (System.currentTimeMillis() - challenge.issuedAt > TOKEN_LIFETIME_MILLIS) {
            challenges.remove(msisdn);
            return answer(401, "error", msisdn, "4", "Código expirado.", null, null);
        }
        if (code == null || !code.equals(challenge.code)) {
            challenge.attempts++;
            if (challenge.attempts >= MAX_ATTEMPTS) {
                challenges.remove(msisdn);
                return answer(401, "error", msisdn, "3", "Número máximo de tentativas excedido.", null, null);
            }
            return answer(401, "error", msisdn, "4", "Código inválido.", null, null);
        }
        challenges.remove(msisdn);
        String userToken = UUID.randomUUID().toString().replace("-", "");
        userTokens.put(msisdn, userToken);
        return answer(200, "success", msisdn, null, null, null, userToken);
    }

    private synchronized LocalServer.Response lastSms(LocalServer.Request request) {
        List<String> messages = outbox.get(request.params.get(0));
        if (messages == null || messages.isEmpty()) {
            return LocalServer.Response.text(404, "no message");
        }
        return LocalServer.Response.text(200, messages.get(messages.size() - 1));
    }

    /** The user token last issued to msisdn, or null. */
    public synchronized String userToken(String msisdn) {
        return userTokens.get(msisdn);
    }

    private static boolean validMsisdn(String msisdn) {
        // Country code 55, then the area code and a number of 8 or 9 digits.
        return msisdn != null && msisdn.matches("55[1-9][0-9]\\d{8,9}");
    }

    private static LocalServer.Response answer(int status, String result, String msisdn, String errorCode,
                                               String errorDescription, Integer blockTime, String userToken) {
        JsonObject json = new JsonObject();
        json.addProperty("status", result);
        if (msisdn != null) {
            json.addProperty("msisdn", msisdn);
        }
        if (errorCode != null) {
            json.addProperty("errorCode", errorCode);
            json.addProperty("errorDescription", errorDescription);
        }
        if (blockTime != null) {
            json.addProperty("blockTime", blockTime);
        }
        if (userToken != null) {
            json.addProperty("userToken", userToken);
        }
        return LocalServer.Response.json(status, json.toString());
    }

    private static JsonObject parse(LocalServer.Request request) {
        try {
            return JsonParser.parseString(request.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }
}
