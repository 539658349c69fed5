package localserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The terms-of-use server: numbered versions of the terms, each in Portuguese and English, served
 * as /terms/{version}/pt.html and /terms/{version}/en.html (the configuration's termsOfUse
 * urlVersionPt and urlVersionEn, from whose path the app reads the version number). A PUT to such
 * a path publishes that language of a version. GET /terms/latest tells the newest version that has
 * both languages and its two URLs, for the configuration to point at.
 */
public class TermsApi implements LocalServer.ApiPart {

    private final Map<String, String> documents = new ConcurrentHashMap<>();

    public TermsApi() {
        documents.put(key(1, "pt"), page("pt-BR", "Termos de uso", 1,
                "Texto provisório de exemplo, não é um texto jurídico. O aplicativo conecta o aparelho às redes Wi-Fi da operadora."));
        documents.put(key(1, "en"), page("en", "Terms of use", 1,
                "Placeholder sample text, not a legal text. The app connects the device to the operator's Wi-Fi networks."));
        documents.put(key(2, "pt"), page("pt-BR", "Termos de uso", 2,
                "Texto provisório de exemplo, não é um texto jurídico. O aplicativo conecta o aparelho às redes Wi-Fi da operadora e envia relatórios técnicos das conexões."));
        documents.put(key(2, "en"), page("en", "Terms of use", 2,
                "Placeholder sample text, not a legal text. The app connects the device to the operator's Wi-Fi networks and sends technical reports of the connections."));
    }

    @Override
    public void register(LocalServer server) {
        server.route("GET", "/terms/latest", request -> latest(server));
        server.route("GET", "/terms/(\\d+)/(pt|en)\\.html", this::get);
        server.route("PUT", "/terms/(\\d+)/(pt|en)\\.html", this::put);
    }

    private LocalServer.Response get(LocalServer.Request request) {
        String document = documents.get(key(Integer.parseInt(request.params.get(0)), request.params.get(1)));
        if (document == null) {
            return LocalServer.Response.text(404, "no such version of the terms of use");
        }
        return new LocalServer.Response(200, "text/html; charset=utf-8", document);
    }

    private LocalServer.Response put(LocalServer.Request request) {
        String body = request.bodyText();
        if (body.trim().isEmpty()) {
            return LocalServer.Response.text(400, "empty terms of use");
        }
        documents.put(key(Integer.parseInt(request.params.get(0)), request.params.get(1)), body);
        return LocalServer.Response.text(200, "stored");
    }

    private LocalServer.Response latest(LocalServer server) {
        int version = latestVersion();
        String base = server.baseUrl() + "/terms/" + version;
        return LocalServer.Response.json(200, "{\"version\":" + version
                + ",\"urlVersionPt\":\"" + base + "/pt.html\",\"urlVersionEn\":\"" + base + "/en.html\"}");
    }

    /** The newest version stored in both languages (0 when there is none). */
    int latestVersion() {
        int latest = 0;
        for (String key : documents.keySet()) {
            int version = Integer.parseInt(key.substring(0, key.indexOf('/')));
            if (version > latest && documents.containsKey(key(version, "pt")) && documents.containsKey(key(version, "en"))) {
                latest = version;
            }
        }
        return latest;
    }

    private static String key(int version, String language) {
        return version + "/" + language;
    }

    private static String page(String lang, String title, int version, String text) {
        return "<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>v" + version + "</p><p>" + text + "</p></body></html>";
    }
}
