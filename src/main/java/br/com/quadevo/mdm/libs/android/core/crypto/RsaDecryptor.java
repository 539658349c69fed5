/*
 * Decrypts a Base64 RSA ciphertext with the private key from a PKCS12 file in the app assets, and
 * returns the input text when any step fails.
 */
package br.com.quadevo.mdm.libs.android.core.crypto;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;

import javax.crypto.Cipher;

public class RsaDecryptor {
    public static String decrypt(Context context, String body) {
        byte[] decryptedBody;
        try {
            String keyAlias = "private_key_hands.p12";
            String keyPassword = "<KEYSTORE_PASSWORD>";
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            try (InputStream inputStream = context.getAssets().open(keyAlias)) {
                keystore.load(inputStream, keyPassword.toCharArray());
            }
            // Only the first alias is used, and an empty keystore throws here and ends in the
            // fallback.
            String alias = keystore.aliases().nextElement();
            PrivateKey privateKey = (PrivateKey) keystore.getKey(alias, keyPassword.toCharArray());
            Cipher decryptCipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
            // One doFinal call handles one RSA block, so the decoded body must be a single
            // ciphertext of the key's modulus size.
            decryptedBody = decryptCipher.doFinal(Base64.decode(body.getBytes(), Base64.DEFAULT));
            return new String(decryptedBody);
        } catch (Exception ignored) {
        }

        return new String(body.getBytes());
    }
}
