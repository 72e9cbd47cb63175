// Stand-in for the ONE store IAP SDK's com.valralio.crypto.AsymmetryCryptoKey: this side's private
// key and the store service's public key, which requests are encrypted with.
package com.valralio.crypto;

import java.security.PrivateKey;
import java.security.PublicKey;

public class AsymmetryCryptoKey {
    private PublicKey encryptKey;
    private final PrivateKey decryptKey;

    public AsymmetryCryptoKey(PublicKey encryptKey, PrivateKey decryptKey) {
        this.encryptKey = encryptKey;
        this.decryptKey = decryptKey;
    }

    public void setEncryptKey(PublicKey encryptKey) {
        this.encryptKey = encryptKey;
    }

    public PublicKey getEncryptKey() {
        return encryptKey;
    }
}
