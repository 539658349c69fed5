/*
 * Provides the SDK's shared date format, a matching Gson instance and a helper that reads a stream
 * into one string. The date format writes time zone offsets with a colon and removes the colon
 * again before parsing.
 */
package br.com.quadevo.mdm.libs.android.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    private static String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static SimpleDateFormat createDateFormat() {
        // A new instance is made per call, since SimpleDateFormat holds mutable state and isn't
        // safe to share across threads.
        return new SimpleDateFormat(Util.DATE_PATTERN) {
            @Override
            public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
                StringBuffer retVal = super.format(date, toAppendTo, pos);
                // Pattern letter Z yields an offset like -0300; inserting a colon before the last
                // two characters turns it into -03:00.
                return retVal.insert(retVal.length()-2, ':');
            }

            @Override
            public Date parse(String text) throws ParseException {
                int idx = text.length()-2;
                // Removes the third character from the end, the colon, so -03:00 becomes -0300
                // before parsing; input shorter than three characters throws.
                String s = text.substring(0,idx-1)+text.substring(idx,text.length());
                return super.parse(s);
            }
        };
    }

    public static Gson createGson() {
        // Gson uses the plain pattern, so its dates carry offsets without the colon.
        return new GsonBuilder().setDateFormat(Util.DATE_PATTERN).create();
    }

    public static String readStream(InputStream is) throws IOException {

        String result = "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;

        // Lines are joined without separators, so "a\nb" is read as "ab".
        while ((line = reader.readLine()) != null) {
            result += line;
        }

        is.close();

        return result;
    }
}
