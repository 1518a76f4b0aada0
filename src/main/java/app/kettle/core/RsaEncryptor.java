package app.kettle.core;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import kotlin.text.StringsKt;

public final class RsaEncryptor {
    final public static RsaEncryptor INSTANCE = new RsaEncryptor();

    private RsaEncryptor() {

    }

    // Encrypts with the configured RSA public key; null for null or blank input and on failure.
    public final String encrypt(String value) {
        if (value != null && !StringsKt.isBlank(value)) {
            // The key is read from configuration and decoded on every call, so a changed key
            // applies from the next call.
            byte[] byteKey = Base64.decode(ConfigManager.Companion.getInstance().getConfiguration().getPrivacyConfig().getPublicEncryptionKey(), Base64.NO_WRAP);
            try {
                X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(byteKey);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                // PKCS#1 v1.5 padding limits input to the key size minus
                // 11 bytes, which is 245 bytes for a 2048-bit key. Longer input fails and returns
                // null.
                cipher.init(Cipher.ENCRYPT_MODE, pubKey);
                // NO_WRAP, so the output contains no line breaks.
                return Base64.encodeToString(cipher.doFinal(StringsKt.encodeToByteArray(value)), Base64.NO_WRAP);
            } catch (Exception e) {
                KettleLogger.INSTANCE.logErrorRemote(e, "EU", "Failed to encrypt string", new Object[0], true);
                return null;
            }
        } else {
            return null;
        }
    }

}
