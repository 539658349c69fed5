/*
 * Turns a string into a lowercase hexadecimal MD5 digest, and returns a random UUID string instead
 * when hashing fails, as it does on null input.
 */
package br.com.quadevo.mdm.libs.android.core.crypto;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;

import java.security.MessageDigest;
import java.util.UUID;

public final class Md5Hash {

    public static String md5Hex(String clearString) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(clearString.getBytes());
            byte[] bytes = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff reads the byte as 0 to 255, and the padding keeps two digits
                // per byte, so byte 10 gives "0a" and the whole result is 32 characters.
                String s = Integer.toHexString(b & 0xff);
                while (s.length() < 2) s = "0" + s;
                builder.append(s);
            }
            return builder.toString();
        } catch (Throwable throwable) {
            MdmLogger.logError(throwable, "mdm-core", Log.INFO);
        }

        return UUID.randomUUID().toString();
    }
}
