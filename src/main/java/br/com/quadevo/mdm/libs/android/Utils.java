/*
 * Stand-alone static helpers with no shared state: reading a stream into a string, joining a list,
 * checking an email address, a retrying JSON POST, and MD5 hex hashing. send follows the same
 * steps as Util.send, but it checks the status code before reading the body and makes up to four
 * attempts.
 */
package br.com.quadevo.mdm.libs.android;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Utils {
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        // Uses the platform default charset and drops line breaks, so the lines "a" and "b" become
        // "ab". The stream is closed after reading.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String result = "";
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        inputStream.close();
        if (MDM.debugMode)
            Log.d("MDM/convertInputStrea", String.format("Response: %s", result));
        return result;
    }

    /**
     * Converts a list of strings to a single string with a custom separator.
     *
     * @param chunks    The list of strings to convert.
     * @param separator The separator to use.
     * @return The final string.
     */
    public static String listToString(List<String> chunks, String separator) {
        return TextUtils.join(separator, chunks);
    }

    /**
     * Null or empty input returns false before the pattern is applied.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Sends JSON to a HTTP/HTTPS url and returns the response
     *
     * @return the response body, or null when every attempt failed
     */
    public static String send(String parameters, String urlAsString, String method) {
        int retryCount = 0;
        // The do-while runs with retryCount 0, 1, 2 and 3, so up to four attempts are made back to
        // back.
        do {
            URLConnection conn = null;
            try {
                if (MDM.debugMode) {
                    Log.i("MDM/Utils::send", String.format("Sending: %s Method %s To %s", parameters, method, urlAsString));
                }

                URL url = new URL(urlAsString);

                conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                ((HttpURLConnection) conn).setRequestMethod(method.toUpperCase(Locale.getDefault()));

                // Send request
                OutputStream os = conn.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
                osw.write(parameters);
                osw.flush();
                osw.close();
                os.close();

                // Only status 200 returns a body. Any other status is logged and the loop tries
                // again.
                if (((HttpURLConnection) conn).getResponseCode() == 200) {
                    // get response
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn
                            .getInputStream(), "UTF-8"));

                    StringBuilder responseBuilder = new StringBuilder();
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        responseBuilder.append(line);
                    }

                    in.close();

                    if (MDM.debugMode) {
                        Log.d("MDM/Utils::send", "Response: " + responseBuilder.toString());

                    }

                    return responseBuilder.toString();

                } else {
                    Log.e("MDM/Utils::send", "Error trying to sent data to remote server: "
                            + String.format("Response error code: %s.", ((HttpURLConnection) conn).getResponseCode()));
                }

            } catch (Exception e) {
                Log.e("MDM/Utils::send", "Error trying to sent data to remote server: ", e);

            } finally {
                // The instanceof check also skips disconnect when no connection was created, since
                // null fails the check.
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }
            retryCount++;
        } while (retryCount <= 3);

        return null;
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset.
            messageDigest.update(s.getBytes());
            byte messageDigestMD5[] = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigestMD5 : messageDigestMD5) {
                // Masking with 0xFF keeps each byte in 0..255, and each byte is padded to two hex
                // digits: 0x0A gives "a", then "0a". The result is 32 lowercase characters.
                String h = Integer.toHexString(0xFF & aMessageDigestMD5);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable. A random UUID is returned instead, so the output
        // then differs on every call.
        return UUID.randomUUID().toString();
    }
}
