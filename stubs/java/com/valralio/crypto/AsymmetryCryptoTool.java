// Stand-in for the ONE store IAP SDK's com.valralio.crypto.AsymmetryCryptoTool: the keys of one
// connection to the store's billing service with the crypto that uses them.
package com.valralio.crypto;

public class AsymmetryCryptoTool {
    private final AsymmetryCryptoKey key;
    private final AsymmetryCryptoInterface crypto;

    public AsymmetryCryptoTool(AsymmetryCryptoKey key, AsymmetryCryptoInterface crypto) {
        this.key = key;
        this.crypto = crypto;
    }

    public AsymmetryCryptoKey getkey() {
        return key;
    }

    public AsymmetryCryptoInterface getCrypto() {
        return crypto;
    }
}
