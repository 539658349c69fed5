/*
 * Stores one file per model type in the app's private files directory, named after the class's
 * simple name: MDMQueue.json holds JSON text and MDMQueue.db a Java-serialised object. loadJson
 * reads the JSON and, when it is empty, migrates the .db copy into JSON. Every method is static
 * and synchronized on the class, so reads, writes and the migration do not interleave within the
 * process. Errors are logged or swallowed rather than thrown.
 */
package br.com.quadevo.mdm.libs.android.core.storage;

import android.content.Context;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileStorage {

    /**
     * Returns the object written, or null if writing failed. Passing null data writes a null
     * object, which loadSerialized later reads back as null.
     */
    private static synchronized <T> T saveSerialized(Context context, Object data, Class<T> type) {
        try {
            // MODE_PRIVATE keeps the file to this app and replaces any earlier content.
            FileOutputStream fos = context.openFileOutput(type.getSimpleName() + ".db", Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(type.cast(data));
            os.close();
            fos.close();
        } catch (Throwable throwable) {
            MdmLogger.logError(new Throwable(String.format("Error saving data for %s. ", type.getSimpleName()), throwable), "mdm-core", 5);
            return null;
        }

        return type.cast(data);
    }

    /**
     * Lines are joined without their breaks. A missing or unreadable file gives an empty string,
     * never null.
     */
    public static synchronized <T> String readJsonFile(Context context, Class<T> type) {
        BufferedReader bufferedReader;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String fileName = type.getSimpleName() + ".json";
            File file = new File(context.getFilesDir(), fileName);
            bufferedReader = new BufferedReader(new FileReader(file));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            bufferedReader.close();
        } catch (Throwable ignored) {
        }

        return stringBuilder.toString();
    }

    /**
     * Never returns null, and an empty string means neither file held data.
     */
    public static synchronized <T extends JsonConvertible> String loadJson(Context context, Class<T> type) {
        String json = readJsonFile(context, type);
        // When no JSON exists, falls back to the serialised file and converts it once. The JSON is
        // written first; once it reads back intact, the .db file is overwritten with a null object,
        // so later loads get null and skip this branch.
        if (json.isEmpty()) {
            T serialized = loadSerialized(context, type);
            if (serialized != null) {
                json = serialized.toJson().toString();
                try {
                    saveJson(context, json, type);
                    if (readJsonFile(context, type).equals(json)) {
                        saveSerialized(context, null, type);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return json;
    }

    /**
     * A missing file, a stream from an incompatible class version or an object of another type all
     * end as null.
     */
    private static synchronized <T> T loadSerialized(Context context, Class<T> type) {
        Object retorno = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(type.getSimpleName() + ".db");
            ObjectInputStream is = new ObjectInputStream(fis);
            retorno = type.cast(is.readObject());
            is.close();
            fis.close();
        } catch (Throwable ignored) {
        } finally {
            if (fis != null) {
                try {
                    // Closing again after a successful read has no further effect. Here it
                    // releases the stream when reading failed.
                    fis.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return retorno == null ? null : type.cast(retorno);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static synchronized <T> void saveJson(Context context, String json, Class<T> type) {
        FileOutputStream outputStream = null;
        try {
            String fileName = type.getSimpleName() + ".json";
            File file = new File(context.getFilesDir(), fileName);
            // false truncates the file, so each save replaces the whole content.
            outputStream = new FileOutputStream(file, false);
            outputStream.write(json.getBytes());
            outputStream.close();
        } catch (Throwable throwable) {
            MdmLogger.logError(new Throwable(String.format("Error saving data for %s. ", type.getSimpleName()), throwable), "mdm-core", 5);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
