/*
 * Static helpers for date formatting, JSON POSTs to the backend, and building an MDMUser from
 * storage and assets. send opens each connection through Firebase Performance instrumentation,
 * writes the body as UTF-8 and retries the whole exchange up to three times. setupUser reads the
 * stored user and fills a new one only when none exists, using the device id, hands.properties
 * through setAppData and devices.ini through setDeviceMarketName.
 */
package br.com.quadevo.mdm.libs.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.models.MDMUser;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class Util {
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Formats a Date with the "yyyy-MM-dd HH:mm:ss" pattern
     *
     * @param date
     * @return the formatted date, or an empty string for null
     */
    public static String formatDate(Date date) {

        if (date != null) {
            return formatter.format(date);
        }
        return "";
    }

    /**
     * Sends a JSON body to the given URL, trying up to three times.
     *
     * @return the response body, or null when every attempt failed
     */
    public static String send(String parameters, String serviceURL, String methodType) {
        // At most three attempts (i = 0, 1, 2), with no pause between them. Any exception,
        // including a non-200 status, counts as a failed attempt.
        int i = 0;
        while (i < 3) {
            URLConnection connection = null;
            try {
                if (MDM.debugMode) {
                    Log.v(
                            "MDM/send",
                            String.format(
                                    "Sending %s to %s using method %s",
                                    parameters, serviceURL, methodType));
                }

                URL url = new URL(serviceURL);
                // The HttpURLConnection casts below expect an http or https URL. Any other scheme
                // fails the cast, and that attempt is counted as failed.
                connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                ((HttpURLConnection) connection)
                        .setRequestMethod(methodType.toUpperCase(Locale.getDefault()));

                OutputStream os = connection.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
                osw.write(parameters);
                osw.flush();
                osw.close();
                os.close();

                // The body is read before the status is checked, and lines are joined without
                // their line breaks.
                BufferedReader reader =
                        new BufferedReader(
                                new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String buffer;
                while ((buffer = reader.readLine()) != null) {
                    builder.append(buffer);
                }
                reader.close();

                // A non-200 status is turned into an exception, so the catch block logs it and the
                // loop retries.
                if (((HttpURLConnection) connection).getResponseCode() != 200) {
                    Log.e(
                            "MDM/send",
                            "Error trying to send data: " + ((HttpURLConnection) connection).getContent());
                    throw new Exception("Error trying to send data");
                }

                if (MDM.debugMode) {
                    Log.v("MDM/send", String.format("Response: %s", builder.toString()));
                }

                return builder.toString();
            } catch (Exception e) {
                Log.e("MDM/send", "Error requesting data to remote server: ", e);
            } finally {
                // The connection is disconnected after every attempt, including the one that
                // returns.
                if (connection != null) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
            i++;
        }

        return null;
    }

    @SuppressLint("HardwareIds")
    public static MDMUser setupUser(Context context) throws Exception {
        MDMUser user = null;

        user = Database.read(context, MDMUser.class);
        if (user == null) {
            user = new MDMUser();

            user.setDeviceId(
                    Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID));
            setAppData(user, context);
            setDeviceMarketName(user, context);
        }
        return user;
    }

    private static void setAppData(MDMUser user, Context context) throws Exception {
        AssetManager assetManager = context.getResources().getAssets();

        Properties p = new Properties();
        try {
            InputStream in = assetManager.open("hands.properties");
            try {
                p.load(in);
            } finally {
                in.close();
            }
            // A missing bundle key raises a plain Exception rather than an IOException, so it
            // escapes the catch below and leaves setupUser. A missing file is only logged, and the
            // app and publisher ids stay unset.
            if (p.getProperty("MDM_APP_BUNDLE") != null) {
                user.setAppId(p.getProperty("MDM_APP_BUNDLE"));
                user.setPublisherId(p.getProperty("MDM_PUBLISHER"));
            } else {
                throw new Exception(
                        "Application needs a MDM_APP_BUNDLE (APP_ID). See docs for more information about SDK setup.");
            }
        } catch (IOException e) {
            Log.e(
                    "MDM/ERROR",
                    String.format(
                            "File %s does not exists in assets path. Ignoring.", "hands.properties"),
                    e);
        }
    }

    private static void setDeviceMarketName(MDMUser user, Context context) {
        AssetManager assetManager = context.getResources().getAssets();
        Properties properties = new Properties();
        try {
            InputStream inputStream = assetManager.open("devices.ini");
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
            // Unlike getDeviceMarketName in MDMBase, an empty value is accepted here; only a
            // missing key falls back to Build.MODEL.
            String marketName = properties.getProperty(Build.MODEL);

            if (marketName != null) {
                user.setPhoneModel(marketName);
                return;
            }
        } catch (Exception e) {
            Log.e(
                    "MDM/ERROR",
                    String.format("Error identifying device market name. Not listed."),
                    e);
        }
        user.setPhoneModel(Build.MODEL);
    }
}
