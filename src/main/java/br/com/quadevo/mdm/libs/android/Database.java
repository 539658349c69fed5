package br.com.quadevo.mdm.libs.android;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one Java-serialised object per type in app-private storage, in a file named after the
 * class's simple name plus ".db" (the files core/storage/FileStorage migrates to JSON).
 */
public final class Database {

    private Database() {
    }

    /**
     * Returns null when nothing is stored or the file cannot be read as that type.
     */
    public static synchronized <T> T read(Context context, Class<T> type) {
        try (FileInputStream fis = context.openFileInput(type.getSimpleName() + ".db");
             ObjectInputStream is = new ObjectInputStream(fis)) {
            return type.cast(is.readObject());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the object saved, or null when it could not be written.
     */
    public static synchronized <T> T save(Context context, T data, Class<T> type) {
        try (FileOutputStream fos = context.openFileOutput(type.getSimpleName() + ".db", Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(data);
            return data;
        } catch (Exception e) {
            Log.e("MDM/Database", String.format("Error saving data for %s.", type.getSimpleName()), e);
            return null;
        }
    }
}
