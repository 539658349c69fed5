/*
 * Sends JSON requests and GET requests over HttpURLConnection wrapped by Firebase Performance
 * instrumentation, tagging each with the user's euid and apid headers. sendJson retries up to the
 * configured attempt count, returns the body of the first 2xx response, and stops MdmStarter on a
 * 401 or 403. httpGet makes a single try. Both install a default TLS socket factory first and log
 * each exchange through MdmLogger while MdmStarter reports started. Failures end in a null result
 * rather than an exception.
 */
package br.com.quadevo.mdm.libs.android.core.http;

import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.MdmStarter;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpClient {

    /**
     * Envia json para API
     *
     * @param json {@code String} que será enviado a API
     */
    public static String sendJson(String json, String url, String method, Context context) {
        installDefaultSslSocketFactory();

        HttpURLConnection connection = null;
        String responseMessage = null;
        Integer responseCode = -1;

        // The attempt count is read on every pass. A count of 0 sends nothing and returns null,
        // and with 3 attempts a server that always answers 500 gets three requests.
        for (int i = 0; i < MDMConfig.getAttemptsToSendQueueItem(context); i++) {
            try {
                connection = null;
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                // Uppercases the method, so "post" is sent as "POST".
                connection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
                // Headers must be set before getOutputStream, which connects, because setting them
                // afterwards would throw.
                addIdentityHeaders(connection, context);
                OutputStream os = connection.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
                osw.write(json);
                osw.flush();
                osw.close();
                os.close();
                // Only 200 to 299 counts as success: 204 returns an empty string, while 304 or 500
                // reads the error stream and moves on to the next attempt.
                boolean success = connection.getResponseCode() > 199 && connection.getResponseCode() < 300;
                BufferedReader responseStreamReader;
                // getErrorStream can return null when the server sends no body, and the reader
                // then throws, so the attempt ends in the catch block.
                if (success) responseStreamReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                else responseStreamReader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "UTF-8"));

                String line;
                StringBuilder stringBuilder = new StringBuilder();

                while ((line = responseStreamReader.readLine()) != null)
                    stringBuilder.append(line);

                responseStreamReader.close();
                responseMessage = stringBuilder.toString();
                responseCode = connection.getResponseCode();

                if (MdmStarter.isStarted())
                    MdmLogger.logHttpRequest(String.format("%s %s\nCode:%s\neuid:%s\nRequest: %s\nResponse: %s",
                            method,
                            url,
                            responseCode,
                            connection.getRequestProperty("euid"),
                            json,
                            responseMessage), context);

                if (success) return responseMessage;
                // A 401 or 403 stops MdmStarter, but the loop still runs any remaining attempts.
                if (responseCode > -1)
                    if (responseCode == 401 || responseCode == 403)
                        MdmStarter.stop(context);
            } catch (Throwable throwable) {
                // Releases the streams of the failed attempt before the next one.
                if (connection != null) connection.disconnect();
                if (MdmStarter.isStarted()) {
                    MdmLogger.logHttpRequest(String.format("%s %s\nRequest: %s\nResponse: %s",
                            method,
                            url,
                            json,
                            responseMessage), context);
                }
            }
        }

        // Reached when every attempt failed or none was made.
        return null;
    }

    /**
     * No request method is set, so the default GET is used. A status of 400 or more makes
     * getInputStream throw, so it returns null like any other failure.
     */
    public static String httpGet(String url, Context context) {
        installDefaultSslSocketFactory();

        String result = null;
        InputStream inputStream;
        HttpURLConnection urlConnection = null;
        try {
            URL requestUrl = new URL(url);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection());
            urlConnection.setUseCaches(false);
            addIdentityHeaders(urlConnection, context);

            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            result = Util.readStream(inputStream);
        } catch (Throwable ignored) {
        } finally {
            // Logging sits in finally so that failed requests are recorded too, with a null
            // response.
            if (MdmStarter.isStarted())
                MdmLogger.logHttpRequest(String.format("GET %s\nResponse: %s", url, result), context);

            if (urlConnection != null) urlConnection.disconnect();
        }

        return result;
    }

    // Installs a TLS socket factory that validates certificates with the platform's default trust managers
    private static void installDefaultSslSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Throwable throwable) {
            MdmLogger.logError(throwable, "mdm-core", Log.INFO);
        }
    }

    /**
     * The headers are added only when loadUser returns a user. Any Exception is logged and the
     * request goes out without them.
     */
    private static HttpURLConnection addIdentityHeaders(HttpURLConnection connection, Context context) {
        try {
            MDMUser user = MdmStarter.loadUser(context.getApplicationContext());
            if (user != null) {
                connection.setRequestProperty("euid", user.getEuid());
                connection.setRequestProperty("apid", user.getAppId());
            }
        } catch (Exception e) {
            MdmLogger.logError(new Throwable("Could not add identification headers to http request.", e), "mdm-core", Log.INFO);
        }
        return connection;
    }
}
