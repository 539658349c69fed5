/*
 * Reads a raw resource or a file fully into a String, decoding the bytes as UTF-8; both entry
 * points check their argument and hand the opened stream to readStream.
 */
package br.com.bellalio.wifi.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtil {

    public static String readRawResource(Context context, int id) throws IOException {

        if (context == null) {
            throw new IOException("Received a null context. Cannot open raw resource.");
        }

        // 0 is the null resource ID, so it is rejected before openRawResource.
        if (id == 0) {
            throw new IOException("Received an empty rawId. Cannot open raw resource.");
        }

        Resources res = context.getResources();
        InputStream inputStream = res.openRawResource(id);
        return readStream(inputStream);
    }

    public static String readFile(File file) throws IOException {
        if (file == null) {
            throw new IOException("Cannot read a null file object.");
        }

        FileInputStream fileInputStream = new FileInputStream(file);
        return readStream(fileInputStream);
    }

    /**
     * Copies 1024-char chunks into a StringWriter until read returns -1, then closes the stream it
     * was given, so callers don't close it themselves.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        int n;
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }

        inputStream.close();

        String readString = writer.toString();

        return readString;
    }
}
