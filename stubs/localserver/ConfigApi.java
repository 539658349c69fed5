package localserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remote configuration endpoint (what Firebase Remote Config serves the app): GET
 * /remote-config answers {"entries": {key: value}, "state": "UPDATE"} with an ETag, and 304 when
 * the client's If-None-Match still matches. PUT /remote-config/entries/{key} replaces one value
 * (the body) and bumps the version, GET /remote-config/entries/{key} reads it back. The value of
 * "config_object_android" is the app's Config JSON; "{base}" in it becomes this server's address,
 * so every service URL points here.
 */
public final class ConfigApi implements LocalServer.ApiPart {

    public static final String CONFIG_KEY = "config_object_android";

    static final String CONFIG_TEMPLATE = """
            {
              "displayName": "Wi-Fi",
              "networks": [
                {
                  "portalUrl": "{base}/portal/login?ip={ipaddress}",
                  "regex": "^BELLALIO",
                  "logoffUrl": "{base}/portal/logoff",
                  "ssids": ["BELLALIO-WIFI", "BELLALIO-WIFI-5G"],
                  "prefix": "",
                  "suffix": "",
                  "priority": true,
                  "createProfiles": ["BELLALIO-WIFI"],
                  "isEAP": false,
                  "fonFix": false,
                  "followRedirectsLimit": 3,
                  "devUserAgent": false,
                  "sponsoredPrefix": "",
                  "sponsoredSuffix": "@sponsored",
                  "userRealm": [
                    {"id": "NET", "realm": "netwifi", "realmPosition": "suffix", "realmSeparator": "@", "sponsored": false},
                    {"id": "SPONSORED", "realm": "sponsored", "realmPosition": "suffix", "realmSeparator": "@", "sponsored": true}
                  ]
                }
              ],
              "campaign": {"ignoreFonErrors": true, "enableReports": true, "reportStreamName": "wifi-campaign-reports"},
              "termsOfUse": {"urlVersionPt": "{base}/terms/1/pt.html", "urlVersionEn": "{base}/terms/1/en.html"},
              "connectionURL": "{base}/connection/session",
              "connectionCheck": {"url": "{base}/connection/check", "expectedCode": 200, "expectedBody": "CONNECTED"},
              "covidBanner": {
                "title": "Cuide-se",
                "subtitle": "Coronavírus (COVID-19)",
                "text": "Lave as mãos com frequência e evite aglomerações.",
                "btnText": "Saiba mais",
                "pdfUrl": "{base}/static/covid.pdf"
              },
              "covidVideo": {"videoUrl": "{base}/static/covid.mp4", "playLimit": 3},
              "feedback": {
                "enabled": true,
                "hoursForNextNotification": 24,
                "hoursForNextNotificationAfterFeedback": 720,
                "hoursForNextNotificationAfterFeedbackNegative": 168,
                "feedbackNotificationText": "Como foi sua conexão? Conte para a gente.",
                "secondFeedbackNotificationText": "Sua conexão melhorou? Avalie de novo.",
                "minutesToNotify": 5,
                "feedbackScreen": {"options": {"SLOW": "Conexão lenta", "DROPS": "A conexão caiu", "LOGIN": "Dificuldade para entrar", "OTHER": "Outro motivo"}},
                "locale": [
                  {"id": "pt-BR", "feedback": {"feedbackScreen": {"options": {"SLOW": "Conexão lenta", "DROPS": "A conexão caiu", "LOGIN": "Dificuldade para entrar", "OTHER": "Outro motivo"}}}},
                  {"id": "en-US", "feedback": {"feedbackScreen": {"options": {"SLOW": "Slow connection", "DROPS": "The connection dropped", "LOGIN": "Trouble signing in", "OTHER": "Something else"}}}}
                ]
              },
              "acceptedLoginUrl": ["127.0.0.1"],
              "notification": {
                "onNetworkFound": "Rede Wi-Fi disponível. Toque para conectar.",
                "onNeedUserAuth": "Entre com sua conta para usar o Wi-Fi.",
                "onConnectionSuccess": "Você está conectado à rede {ssid}.",
                "locale": [
                  {"id": "pt-BR", "notification": {"onNetworkFound": "Rede Wi-Fi disponível. Toque para conectar.", "onNeedUserAuth": "Entre com sua conta para usar o Wi-Fi.", "onConnectionSuccess": "Você está conectado à rede {ssid}."}},
                  {"id": "en-US", "notification": {"onNetworkFound": "Wi-Fi network available. Tap to connect.", "onNeedUserAuth": "Sign in to use the Wi-Fi.", "onConnectionSuccess": "You are connected to {ssid}."}}
                ]
              },
              "reportmanager": {
                "enabled": true, "minExecWindowMins": 1, "maxExecWindowMins": 2, "dailyExecutionFromHours": 0,
                "dailyExecutionToHours": 23, "wifiEnforced": false, "chargingEnforced": false, "streamName": "wifi-reports"
              },
              "statusReport": {"serviceUrl": "{base}/status/report", "accessToken": "local-status-token"},
              "services": [
                {"name": "MAPS_SERVICE", "url": "{base}/", "accessToken": "local-maps-token"},
                {"name": "ACCOUNT_SERVICE", "url": "{base}/", "accessToken": "local-account-token"},
                {"name": "FAQ_SERVICE", "url": "{base}/faq/faq_android{language}.json"},
                {"name": "ARTEMIS_SERVICE", "url": "{base}/"}
              ],
              "fbShare": {
                "screens": [
                  {
                    "screen": "HOME_SCREEN", "enabled": true, "showOnce": false, "minDaysToReOffer": 7,
                    "locale": [
                      {"id": "pt-BR", "fbShareLocale": {"screenText": "Gostou do Wi-Fi? Compartilhe com seus amigos."}},
                      {"id": "en-US", "fbShareLocale": {"screenText": "Enjoying the Wi-Fi? Share it with your friends."}}
                    ]
                  },
                  {
                    "screen": "FEEDBACK_SCREEN", "enabled": true, "showOnce": false, "minDaysToReOffer": 0,
                    "locale": [
                      {"id": "pt-BR", "fbShareLocale": {"screenText": "Obrigado! Conte aos seus amigos sobre o Wi-Fi."}},
                      {"id": "en-US", "fbShareLocale": {"screenText": "Thank you! Tell your friends about the Wi-Fi."}}
                    ]
                  }
                ]
              },
              "advertisingconfig": {
                "rewardedTime": 30,
                "adWaterfallConfig": {
                  "adReportUrl": "{base}/ads/report",
                  "providerList": [
                    {"type": "VAST", "adUnit": "{base}/ads/gateway", "enabled": true, "maxAttempts": 2},
                    {"type": "DFP_RV", "adUnit": "/local/rewarded", "enabled": true, "maxAttempts": 1},
                    {"type": "ADMOB_RV", "adUnit": "ca-app-pub-local/rewarded", "enabled": true, "maxAttempts": 1},
                    {"type": "DFP_I", "adUnit": "/local/interstitial", "enabled": true, "maxAttempts": 1},
                    {"type": "VERIZON", "adUnit": "local-interstitial", "enabled": true, "maxAttempts": 1}
                  ]
                }
              }
            }
            """;

    private final Map<String, String> entries = new ConcurrentHashMap<>();
    private volatile int version = 1;

    public ConfigApi() {
        entries.put(CONFIG_KEY, CONFIG_TEMPLATE);
    }

    @Override
    public void register(LocalServer server) {
        server.route("GET", "/remote-config", request -> {
            String etag = "\"v" + version + "\"";
            if (etag.equals(request.header("If-None-Match"))) {
                return new LocalServer.Response(304, "application/json", null).header("ETag", etag);
            }
            String base = "http://" + request.header("Host");
            StringBuilder json = new StringBuilder("{\"entries\":{");
            String separator = "";
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                json.append(separator).append(LocalServer.quote(entry.getKey())).append(':')
                        .append(LocalServer.quote(entry.getValue().replace("{base}", base)));
                separator = ",";
            }
            // The state is always "UPDATE" in this stub, even when no entry has changed since the
            // client's last fetch, whereas a Firebase Remote Config fetch answer can report other
            // states such as "NO_CHANGE".
            json.append("},\"state\":\"UPDATE\"}");
            return LocalServer.Response.json(200, json.toString()).header("ETag", etag);
        });
        server.route("GET", "/remote-config/entries/([^/]+)", request -> {
            String value = entries.get(request.params.get(0));
            return value == null ? LocalServer.Response.text(404, "no such key")
                    : LocalServer.Response.text(200, value.replace("{base}", "http://" + request.header("Host")));
        });
        server.route("PUT", "/remote-config/entries/([^/]+)", request -> {
            entries.put(request.params.get(0), request.bodyText());
            version++;
            return LocalServer.Response.json(200, "{\"version\":" + version + "}");
        });
    }
}
