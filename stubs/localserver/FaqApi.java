package localserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The FAQ server: one FAQ document ({"faq": [{"question", "answer"}]}) per locale, served as
 * /faq/faq_android-{locale}.json (the app's URL template "faq_android{language}.json", whose
 * {language} it fills with "-" plus its locale tag). Each document has an ETag, the hash of its
 * text; a request whose If-None-Match names the current ETag gets 304 Not Modified. A PUT to the
 * same path publishes a new document for that locale (and so a new ETag). A locale without its
 * own document falls back to its language ("pt" for "pt-BR"), then to the default one.
 */
public class FaqApi implements LocalServer.ApiPart {

    static final String DEFAULT_LOCALE = "default";

    private static final String PATH = "/faq/faq_android(?:-([A-Za-z]{2,3}(?:[-_][A-Za-z0-9]+)*))?\\.json";

    private final Map<String, String> documents = new ConcurrentHashMap<>();

    public FaqApi() {
        documents.put(DEFAULT_LOCALE, SEED_PT);
        documents.put("pt", SEED_PT);
        documents.put("en", SEED_EN);
    }

    @Override
    public void register(LocalServer server) {
        server.route("GET", PATH, this::get);
        server.route("PUT", PATH, this::put);
    }

    private LocalServer.Response get(LocalServer.Request request) {
        String document = find(request.params.get(0));
        String etag = etagOf(document);
        String ifNoneMatch = request.header("If-None-Match");
        // The whole If-None-Match header must equal the one ETag here, so in this stub a list of
        // tags, a weak W/ tag or "*" never gives 304, whereas HTTP conditional requests count any
        // matching listed tag, or "*" for an existing document, as a match.
        if (etag.equals(ifNoneMatch)) {
            return new LocalServer.Response(304, "application/json; charset=utf-8", null).header("ETag", etag);
        }
        return LocalServer.Response.json(200, document).header("ETag", etag);
    }

    private LocalServer.Response put(LocalServer.Request request) {
        String body = request.bodyText().trim();
        if (!body.startsWith("{") || !body.contains("\"faq\"")) {
            return LocalServer.Response.json(400, "{\"error\":\"a FAQ document needs a faq list\"}");
        }
        String locale = request.params.get(0) == null ? DEFAULT_LOCALE : normalize(request.params.get(0));
        documents.put(locale, body);
        return LocalServer.Response.json(200, "{\"locale\":\"" + locale + "\"}").header("ETag", etagOf(body));
    }

    private String find(String locale) {
        if (locale != null) {
            String key = normalize(locale);
            if (documents.containsKey(key)) {
                return documents.get(key);
            }
            String language = key.split("-")[0];
            if (documents.containsKey(language)) {
                return documents.get(language);
            }
        }
        return documents.get(DEFAULT_LOCALE);
    }

    private static String normalize(String locale) {
        String[] parts = locale.replace('_', '-').split("-");
        StringBuilder key = new StringBuilder(parts[0].toLowerCase(Locale.ROOT));
        for (int i = 1; i < parts.length; i++) {
            key.append('-').append(parts[i].toUpperCase(Locale.ROOT));
        }
        return key.toString();
    }

    static String etagOf(String document) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(document.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("\"");
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String SEED_PT = """
            {"faq": [
              {"question": "Como me conecto a uma rede Wi-Fi da operadora?",
               "answer": "Ative o Wi-Fi e deixe o aplicativo instalado.\\\\nPerto de uma rede conhecida, ele conecta e faz o login por você."},
              {"question": "Preciso de uma conta?",
               "answer": "Sim. Entre com sua conta ou cadastre-se pelo aplicativo."},
              {"question": "Onde ficam os pontos de acesso?",
               "answer": "Veja o mapa no menu lateral."},
              {"question": "O que fazer se a conexão cair?",
               "answer": "Desligue e ligue o Wi-Fi.\\\\nSe continuar, envie sua opinião pela avaliação depois da sessão."}
            ]}
            """;

    private static final String SEED_EN = """
            {"faq": [
              {"question": "How do I connect to the operator's Wi-Fi?",
               "answer": "Turn Wi-Fi on and keep the app installed.\\\\nNear a known network it connects and logs you in."},
              {"question": "Do I need an account?",
               "answer": "Yes. Sign in or register in the app."},
              {"question": "Where are the hotspots?",
               "answer": "Open the map from the side menu."}
            ]}
            """;
}
