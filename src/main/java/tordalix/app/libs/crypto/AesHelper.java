/*
 * Encrypts a byte array with AES under a key the caller supplies, building a new Cipher on every
 * call so no cipher state is shared between calls.
 */
package tordalix.app.libs.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/** AES encryption. */
public class AesHelper {

    public byte[] encrypt(byte[] plain, Key key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // The transformation names only the algorithm, so mode and padding come from the
        // provider's defaults.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(plain);
    }
}
