// Stand-in for the ONE store IAP SDK's com.valralio.crypto.AsymmetryCryptoInterface: the key
// handling of the handshake with the store's billing service.
package com.valralio.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;

public interface AsymmetryCryptoInterface {
    KeyPair generateKeyPair();

    /** The key as sent to the other side (Base64 of its X.509 form). */
    String getEncodedKey(PublicKey key);

    /** The key the other side sent, or null if it can't be read. */
    PublicKey getPublicKey(String encodedKey);

    byte[] encrypt(byte[] plain, PublicKey key) throws GeneralSecurityException;
}
