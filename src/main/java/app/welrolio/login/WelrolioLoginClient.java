/*
 * Drives a captive-portal login through sockets from NetworkBinder. login first probes a
 * connectivity-check URL; if that fails, it looks for portal XML in the reply, following Location
 * headers or script redirects to reach it. WelroLioInfoHandler parses the XML for the login URL,
 * whose host is checked against the behaviour's known hosts. authenticate then posts the
 * credentials and parses the reply with WelroLioResponseHandler into a LoginResult. The cookies
 * map is filled by login and read by later requests, so login must run before the private helpers,
 * and failures end as ErrorCodes values rather than exceptions.
 */
package app.welrolio.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;
import br.com.bellalio.wifi.library.logger.handler.WelroLioInfoHandler;
import br.com.bellalio.wifi.library.logger.handler.WelroLioResponseHandler;

import app.wifi.cache.PayloadCache;
import app.wifi.connection.ConnectivityReporter;
import app.wifi.connection.ErrorCodes;
import app.wifi.connection.LogUtil;
import app.wifi.connection.NetworkBinder;
import app.wifi.connection.NetworkKeyManager;
import app.wifi.connection.PreferencesUtil;
import app.wifi.connection.ResponseParser;
import wifi.credentials.CredentialStore;
import wifi.http.HttpCallback;
import wifi.http.HttpClient;
import wifi.http.HttpResponse;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import timber.log.Timber;

public class WelrolioLoginClient {

    /**
     * Source of the per-network settings used here: check URL, known hosts, credentials, redirect
     * flags and the fallback login.
     */
    private MCareWelrolioBehaviour behaviour;
    private Context context;
    /**
     * Form field names under which authenticate posts the user name, password, authentication type
     * and sponsored extra values.
     */
    private String userNameKey="UserName";
    private String passwordKey="Password";
    private String authTypeKey="type";
    private String extraValuesKey="extraValues";
    /**
     * Built afresh by each login call and sent with the redirect hops and the credential POST;
     * null until login runs.
     */
    private HashMap<String, String> cookies;
    /**
     * 75 seconds, that is 75000 milliseconds.
     */
    private static final long DEFAULT_TIMEOUT_IN_MILLIS = TimeUnit.SECONDS.toMillis(75);

    public WelrolioLoginClient(Context context, MCareWelrolioBehaviour behaviour) {
        this.context = context;
        this.behaviour = behaviour;
    }

    /**
     * Tries to read the app's version name, logging a warning when the package is not found, and
     * returns a new map with no entries, which login stores as cookies.
     */
    private HashMap<String, String> buildHeaders(Context context) {
        String versionName = null;

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logWarn("LoggerUtil", " Nao foi possivel obter a versão do app.");
        }

        HashMap<String, String> headers = new HashMap<>();

        return headers;
    }

    /**
     * Parses as android.util.Xml.parse does (namespace-aware SAX), through the platform's SAX
     * parser factory: Expat on a device, the JDK's parser on the JVM.
     */
    /**
     * True when the login URL's host is the known host itself or one of its subdomains.
     */
    private static boolean isKnownHost(String loginHost, String knownHost) {
        // Matches by suffix with a leading dot, so for knownHost example.org both example.org and
        // a.example.org match, but badexample.org does not; a null loginHost never matches.
        return loginHost != null && (loginHost.equals(knownHost) || loginHost.endsWith("." + knownHost));
    }

    /**
     * A new namespace-aware factory is made per call and the whole string is read through a
     * StringReader; parse errors reach the caller as SAXException.
     */
    private static void parseXml(String xml, DefaultHandler handler) throws SAXException, IOException, ParserConfigurationException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }

    /**
     * Issues one GET to the Location header with the shared cookies and automatic redirects off,
     * so the caller sees each hop; returns null when there is no Location, which ends the loop in
     * readXmlResponse.
     */
    private HttpResponse followRedirect(HttpResponse response)
    {
        String location = response.getHeader("Location");

        if (location != null && !location.isEmpty()) {
            HttpClient.HttpClientBuilder builder = new HttpClient.HttpClientBuilder(context);
            builder.setSocketFactory(NetworkBinder.getBoundSocketFactory(context));
            builder.disableRedirects();
            HttpClient httpClient = builder.build();
            return httpClient.get(location, cookies);
        }
        return null;
    }

    /**
     * Walks up to five 302 hops from the given response, stopping at a 200 reply, any other
     * status, a missing Location or found XML. For example, a POST reply of 302 whose first hop is
     * another 302 and whose second hop is a 200 carrying XML costs two GETs and returns that XML.
     */
    private String readXmlResponse(HttpResponse response)
    {
        int hopsCount = 0;

        int MAX_PERMITTED_HOPS = 5;
        String xmlResponse = null;

        while(true)
        {
            // Set by the 302 branch after a hop and checked first, so a hop that yielded XML ends
            // the loop before its status is examined.
            if (xmlResponse != null) break;

            if (response != null && hopsCount < MAX_PERMITTED_HOPS)
            {
                if (response.getStatusCode() == 200)
                {
                    xmlResponse = ResponseParser.extractWelrolioXml(response.getBody());
                    break;
                }
                else if (response.getStatusCode() == 302) {
                    hopsCount++;

                    response = followRedirect(response);

                    if (response == null) { break; }

                    // XML is taken from the hop's body whatever its status, including a further
                    // 302.
                    xmlResponse = ResponseParser.extractWelrolioXml(response.getBody());
                } else {
                    break;
                }
            }
            else
            {
                break;
            }
        }

        // When the XML came from a body that is itself a 302, its Location is still requested in
        // the background; response is non-null here because XML is only set from a non-null
        // response.
        if (xmlResponse!=null && response.getStatusCode() ==302)
        {
            followLocationAsync(response);
        }

        return xmlResponse;
    }

    @NotNull
    public LoginResult login() {
        // Returns errorCode1001 without any network traffic while the authentication job is marked
        // running.
        if (WelrolioAuthenticationJob.Companion.isRunning()) {
            return new LoginResult(ErrorCodes.errorCode1001, "");
        }
        // Resets the shared map for this attempt before any request uses it.
        this.cookies = this.buildHeaders(context);

        LoginResult result;
        ConnectionCheck connectionCheck = behaviour.getConnectionCheck();
        String logOffUrl = CredentialStore.getLogOffUrl(this.context);

        String urlConnectTest = behaviour.getUrlConnectTest();
        if (urlConnectTest == null) {
            // Used only when the behaviour gives neither a check URL nor a ConnectionCheck of its
            // own.
            urlConnectTest = "http://connectivity-check.example/";
        }

        if (connectionCheck == null) {
            connectionCheck = new ConnectionCheck(urlConnectTest);
        }

        // Default kept when no branch below replaces it, for example when the portal XML has an
        // unexpected message type.
        result = new LoginResult(ErrorCodes.errorCode255, null);

        try {
            HttpClient.HttpClientBuilder builder = new HttpClient.HttpClientBuilder(this.context);
            builder.setSocketFactory(NetworkBinder.getBoundSocketFactory(this.context));
            builder.setRedirects(behaviour.isFollowRedirects());
            builder.setDev(behaviour.isSendingDevUserAgent());

            HttpClient httpClient = builder.build();

            // Called on API 21 and above, before the probe request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WifiUtil.reportBadNetwork(context);
            }

            HttpResponse response = httpClient.get(connectionCheck.getUrl(), null);

            // An expected probe reply means the device is already online, so no portal login is
            // tried and errorCode1025 is returned with the behaviour's logoff URL, or the one from
            // CredentialStore when the behaviour's is blank.
            if (connectionCheck.isExpectedResult(response.getStatusCode(), response.getBody())) {

                String behaviourLogoffUrl = behaviour.getLogoffUrl();
                if (behaviourLogoffUrl == null || behaviourLogoffUrl.trim().length() == 0) {
                    logOffUrl = CredentialStore.getLogOffUrl(this.context);
                } else {
                    logOffUrl = behaviourLogoffUrl;
                }

                result = new LoginResult(ErrorCodes.errorCode1025, logOffUrl);

            } else {
                String xml;

                // A reset connection on the probe is retried once against the behaviour's portal
                // URL, if it has one.
                if (response != null && response.isConnectionReset() && behaviour.getPortalUrl() != null) {
                    response = httpClient.get(behaviour.getPortalUrl().getUrl(context), null);
                }

                xml = ResponseParser.extractWelrolioXml(response.getBody());
                // Both forms are taken from the same body; XML wins, and the script redirect is
                // used only in the redirect branch below.
                String javascriptRedirectLocation = ResponseParser.extractRedirectLocation(response.getBody());

                if (xml != null) {

                    LogUtil.logFeature("LoggerUtil", "MCARE_WELROLIO_AUTH","XML Found:" + xml);

                    result.loginXml = xml;

                    WelroLioInfoHandler infoHandler = new WelroLioInfoHandler();

                    parseXml(xml, infoHandler);

                    Timber.i("Login() url " + infoHandler.getLoginUrl());

                    // Only a message whose type and response code match the expected constants
                    // leads to a login; otherwise result stays errorCode255 with loginXml set.
                    if (infoHandler.getMessageType().equals(ErrorCodes.expectedMessageType) && infoHandler.getResponseCode().equals(ErrorCodes.expectedResponseCode)) {
                        // Fon fix
                        if (behaviour.hasFonFix()) {
                            String locationUrl = response.getHeader("Location");
                            if (locationUrl != null && locationUrl.length() > 0) {
                                // With this flag set, the Location header, with notyet replaced by
                                // welrolio, becomes the login URL in place of the one from the
                                // XML.
                                String xmlUrl = locationUrl.replace("notyet", "welrolio");
                                infoHandler.setLoginUrl(xmlUrl);
                            }
                        }

                        List<String> hostsToLoginOn = behaviour.getKnownHosts();

                        // An empty known-host list allows login on any host; otherwise the login
                        // URL's host must match one entry by isKnownHost.
                        if (hostsToLoginOn.isEmpty()) {
                            result = authenticate(behaviour.getAuthUser(), behaviour.getPassword(), infoHandler, result.loginXml);
                        } else {
                            boolean contem = false;
                            String loginHost = Uri.parse(infoHandler.getLoginUrl()).getHost();
                            for (String item : hostsToLoginOn) {
                                if (isKnownHost(loginHost, item)) {
                                    contem = true;
                                }
                            }

                            if (contem) {
                                Timber.i("Tentativa de login com host conhecido.");
                                result = authenticate(behaviour.getAuthUser(), behaviour.getPassword(), infoHandler, result.loginXml);
                            } else {
                                Timber.i("Tentativa de login com host desconhecido.");
                                // Returns the errorCode255 result carrying loginXml, skipping the
                                // saved login URL and the final connectivity report.
                                return result;
                            }
                        }
                        // Saved after authenticate has run, whatever its outcome.
                        if (infoHandler.getLoginUrl() != null)
                            PreferencesUtil.saveLoginUrl(context, infoHandler.getLoginUrl());
                    }

                } else if ((response.getBody() != null && response.getHeader("Location") != null) || (javascriptRedirectLocation != null && javascriptRedirectLocation.length() > 0)) {

                    // Reached when the body has no XML but either a non-null body with a Location
                    // header or a script redirect.
                    int retry = 0;
                    while (xml == null) {

                        // Caps the chase at getFollowRedirectsLimit GETs; with a limit of 3 and no
                        // XML found, three requests are made and the loop ends with xml still
                        // null.
                        if (retry >= behaviour.getFollowRedirectsLimit()) break;

                        String location = response.getHeader("Location");
                        // A script redirect found in the latest body overrides the Location
                        // header.
                        if (javascriptRedirectLocation != null && javascriptRedirectLocation.length() > 0) {
                            location = javascriptRedirectLocation;
                        }
                        if (location != null && location.length() > 0) {
                            HttpClient.HttpClientBuilder loopBuilder = new HttpClient.HttpClientBuilder(context);
                            loopBuilder.setSocketFactory(NetworkBinder.getBoundSocketFactory(context));
                            loopBuilder.setDev(behaviour.isSendingDevUserAgent());
                            // Redirects are off so that each hop's body is checked for XML and a
                            // script redirect; the shared cookies go with each request.
                            loopBuilder.disableRedirects();
                            HttpClient loopHttpClient = loopBuilder.build();
                            response = loopHttpClient.get(location, cookies);
                            xml = ResponseParser.extractWelrolioXml(response.getBody());
                            javascriptRedirectLocation = ResponseParser.extractRedirectLocation(response.getBody());
                        } else {
                            LogUtil.logInfo("LoggerUtil", "---------------- XML NOT FOUND");
                            // A hop with no location to follow ends the chase with errorCode1024.
                            result = new LoginResult(ErrorCodes.errorCode1024, null);
                            break;
                        }

                        LogUtil.logInfo("LoggerUtil", "---- Retries: " + retry);
                        retry++;
                    }
                    if (xml != null) {
                        LogUtil.logInfo("LoggerUtil", "XML Found:" + xml);
                        result.loginXml = xml;

                        WelroLioInfoHandler infoHandler = new WelroLioInfoHandler();
                        parseXml(xml, infoHandler);

                        // Unlike the direct-XML branch, this path records the network key from the
                        // login URL and skips the message-type and response-code check.
                        NetworkKeyManager.getInstance().setNetworkKeyFromUrl(this.context, infoHandler.getLoginUrl());

                        // Fon fix
                        if (behaviour.hasFonFix()) {
                            String locationUrl = response.getHeader("Location");
                            if (locationUrl != null && locationUrl.length() > 0) {
                                String xmlUrl = locationUrl.replace("notyet", "welrolio");
                                infoHandler.setLoginUrl(xmlUrl);
                            }
                        }
                        List<String> hostsToLoginOn = behaviour.getKnownHosts();
                        if (hostsToLoginOn.isEmpty()) {
                            result = authenticate(behaviour.getAuthUser(), behaviour.getPassword(),
                                    infoHandler, result.loginXml);
                            if (infoHandler.getLoginUrl() != null)
                                PreferencesUtil.saveLoginUrl(context, infoHandler.getLoginUrl());
                        } else {
                            boolean contem = false;
                            String loginHost = Uri.parse(infoHandler.getLoginUrl()).getHost();
                            for (String item : hostsToLoginOn) {
                                if (isKnownHost(loginHost, item)) {
                                    contem = true;
                                    Timber.i("HostConhecido: %s", hostsToLoginOn);
                                }
                            }

                            if (contem) {
                                Timber.i("Tentativa de login com host conhecido");
                                result = authenticate(behaviour.getAuthUser(), behaviour.getPassword(),
                                        infoHandler, result.loginXml);
                                if (infoHandler.getLoginUrl() != null)
                                    PreferencesUtil.saveLoginUrl(context, infoHandler.getLoginUrl());
                            } else {
                                Timber.i("Tentativa de login com host desconhecido.");
                                // Same early return as in the direct-XML branch: errorCode255 with
                                // loginXml, no saved login URL.
                                return result;
                            }

                        }

                    } else {
                        // Reached when the redirect limit ran out without XML.
                        LogUtil.logInfo("LoggerUtil", "---------------- XML NOT FOUND");
                        result = new LoginResult(ErrorCodes.errorCode1024, null);
                    }

                } else {
                    LogUtil.logInfo("LoggerUtil", "---------------- XML NOT FOUND");
                    // With no XML and no redirect, the behaviour may log in by its own means; its
                    // result is returned as is, without the connectivity report.
                    if (behaviour.shouldAuthenticateWithoutWelrolio()) {
                        LogUtil.logInfo("LoggerUtil", "---------------- XML NOT FOUND -> WILL AUTH WITHOUT WELROLIO");
                        return behaviour.authenticateWithoutWelrolio(this.context);
                    }
                    result = new LoginResult(ErrorCodes.errorCode1024, null);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("LoggerUtil", "Error trying to log", e);
            // Any exception from the requests or the XML parsing ends the attempt as errorCode255.
            result = new LoginResult(ErrorCodes.errorCode255, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same codes as LoginResult.isLoggedIn; network status is reported only for these, and
            // only on API 21 and above.
            if (result.result.equals(ErrorCodes.errorCode1025) || result.result.equals(ErrorCodes.errorCode50)) {
                ConnectivityReporter.getInstance(context).reportNetworkStatus();
            }
        }

        return result;
    }

    /**
     * Posts the credentials to the login URL and turns the portal's reply into a LoginResult,
     * falling back to readXmlResponse when the POST body holds no XML. The code is errorCode1099
     * with statusCode set when the reply's status parses as a number before a colon; otherwise it
     * is the handler's result, welrolioTreatedError on missing or malformed XML, or errorCode1002
     * when there is no body.
     */
    private LoginResult authenticate(String user, String password, WelroLioInfoHandler infoHandler, String xml) throws IOException, ParserConfigurationException, FactoryConfigurationError {

        String result = ErrorCodes.errorCode255;
        String urlToTrigger = infoHandler.getLoginUrl();
        String message = "";
        // Cleared first, so a disconnect URL from an earlier login does not remain unless this
        // attempt's login URL supplies one.
        PreferencesUtil.deleteFonDisconnectUrl(this.context);
        int statusCodeWelrolio = -1;
        String logoffUrl = null;
        LoginResult finalResult = new LoginResult(result, null);
        finalResult.loginXml = xml;

        LogUtil.logFeature("LoggerUtil", "MCARE_WELROLIO_AUTH", "Trying to Log " + urlToTrigger);
        LogUtil.logFeature("LoggerUtil", "MCARE_WELROLIO_AUTH", "Loggin [user: " + user + "]");

        Map<String, String> formParam = new HashMap<>();
        formParam.put(this.userNameKey, user);
        formParam.put(this.passwordKey, password);

        String sponsoredExtraValues = PreferencesUtil.getSponsoredExtra(this.context);

        HttpClient.HttpClientBuilder builder = new HttpClient.HttpClientBuilder(this.context);
        // Three exclusive cases: the authentication type checked here, when the behaviour also
        // sends it, posts its id plus any extra values; a sponsored realm posts only the extra
        // values; otherwise non-empty extra values are appended to the URL.
        if (behaviour.getAuthenticationType() != null && behaviour.getAuthenticationType().equals(MCareWelrolioBehaviour.AuthenticationType.FACEBOOK) && behaviour.isSendingAuthTypeInWelrolioAuth()) {
            formParam.put(this.authTypeKey, behaviour.getAuthenticationType().getId());

            if (!sponsoredExtraValues.equals("")) {
                formParam.put(this.extraValuesKey, sponsoredExtraValues);
            }


        } else if (behaviour.isSponsoredRealm()) {
            String extraValues = PreferencesUtil.getSponsoredExtra(this.context);
            if (!extraValues.equals("")) {
                formParam.put(this.extraValuesKey, extraValues);
            }


        } else if (!"".equals(sponsoredExtraValues)) {
            urlToTrigger += sponsoredExtraValues;

        }

        builder.setSocketFactory(NetworkBinder.getBoundSocketFactory(this.context));
        builder.setDev(behaviour.isSendingDevUserAgent());
        builder.setRedirects(behaviour.isFollowRedirects());
        // The credential POST uses a 40-second timeout.
        builder.timeout(40, TimeUnit.SECONDS);

        HttpClient httpClient = builder.build();

        Timber.i("Url target: %s", urlToTrigger);

        HttpResponse response = httpClient.postForm(urlToTrigger, this.cookies, formParam);

        String body = null;

        if (response != null) {
            body = response.getBody();
        }

        if (body != null) {
            String parsedResponse = ResponseParser.extractWelrolioXml(body);

            if (parsedResponse == null) {
                // With no XML in the body, readXmlResponse follows 302 hops from this response to
                // find it.
                parsedResponse = this.readXmlResponse(response);
            }

            if (parsedResponse != null) {
                finalResult.responseXml = parsedResponse;
                WelroLioResponseHandler handler = new WelroLioResponseHandler();

                try {
                    parseXml(parsedResponse, handler);

                    result = handler.getResult();
                    logoffUrl = handler.getLogoffUrl();

                    String statusCode = handler.getStatusCode();
                    message = handler.getMessage();

                    // The payload is cached and also kept as offers on the result.
                    PayloadCache.Companion.cachePayload(handler.getPayload());
                    finalResult.offers = handler.getPayload();

                    // Only the part before the first colon is parsed: 201:Login failed gives 201,
                    // while abc:x leaves -1.
                    if (statusCode != null && !statusCode.isEmpty() && statusCode.contains(":")) {

                        try {
                            statusCodeWelrolio = Integer.parseInt(statusCode.split(":")[0]);
                        } catch (NumberFormatException ex) {
                            LogUtil.logWarn("LoggerUtil", "Não foi possível extrair o status code do welrolio");
                            statusCodeWelrolio = -1;
                        }

                    }
                } catch (SAXException e) {
                    result = ErrorCodes.welrolioTreatedError;
                    LogUtil.logFeatureWarn("LoggerUtil", "MCARE_WELROLIO_AUTH", e.getMessage());
                }
            } else {
                LogUtil.logFeature("LoggerUtil", "MCARE_WELROLIO_AUTH", "Response is null");
                result = ErrorCodes.welrolioTreatedError;
            }
        } else {
            result = ErrorCodes.errorCode1002;
        }

        // A parsed portal status takes precedence over the handler's result, and in that case
        // message is not copied.
        if (statusCodeWelrolio != -1) {
            finalResult.result = ErrorCodes.errorCode1099;
            finalResult.statusCode = statusCodeWelrolio;
        } else {
            finalResult.result = result;
            finalResult.message = message;
        }

        Uri uriLogoffFon = Uri.parse(infoHandler.getLoginUrl());
        String logoffIP = uriLogoffFon.getQueryParameter("uamip");
        String logoffPort = uriLogoffFon.getQueryParameter("uamport");

        if (logoffIP != null && logoffPort != null) {
            String logoffFonUrl = "http://" + logoffIP + ":" + logoffPort + "/logoff";

            Timber.w(logoffFonUrl);

            PreferencesUtil.saveFonDisconnectUrl(context, logoffFonUrl);
        }

        // Null whenever the reply was not parsed; separate from the disconnect URL saved above.
        finalResult.logOffUrl = logoffUrl;

        return finalResult;

    }

    /**
     * Uses a fresh client with the bound socket factory but no cookies, dev flag or redirect
     * setting; does nothing when Location is missing or empty.
     */
    private void followLocationAsync(HttpResponse response )
    {
        String location = response.getHeader("Location");
        if (location != null && !location.isEmpty()) {
            HttpClient.HttpClientBuilder builder = new HttpClient.HttpClientBuilder(context);
            builder.setSocketFactory(NetworkBinder.getBoundSocketFactory(context));

            HttpClient httpClient = builder.build();
            // Fire-and-forget request; the outcome is ignored
            httpClient.getAsync(location, null, new HttpCallback() {
                @Override
                public void onFailure(IOException exception) {

                }

                @Override
                public void onResponse(HttpResponse response) {

                }
            });
        }
    }
}
