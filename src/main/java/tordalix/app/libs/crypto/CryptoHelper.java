package tordalix.app.libs.crypto;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import tordalix.app.libs.AppEnvironment;

/** The app's AES helper and key. */
public final class CryptoHelper {
    private static final AesHelper AES = new AesHelper();

    private CryptoHelper() {
    }

    public static AesHelper getInstance() {
        return AES;
    }

    /** A 128-bit AES key: the first 16 bytes of SHA-256 of the settings' key. */
    public static SecretKey getSecretKey(Context context) throws NoSuchAlgorithmException {
        String key = ((AppEnvironment) context.getApplicationContext()).config.getKey();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
