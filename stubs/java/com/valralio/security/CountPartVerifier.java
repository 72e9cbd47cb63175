// Stand-in for the ONE store IAP SDK's com.valralio.security.CountPartVerifier: a uid is valid when
// one of its packages is signed with a certificate whose SHA-1 is in the given list.
package com.valralio.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

public class CountPartVerifier implements VerifierInterface {
    private final Context context;
    private final ArrayList<String> signatureSha1s;

    public CountPartVerifier(Context context, ArrayList<String> signatureSha1s) {
        this.context = context.getApplicationContext();
        this.signatureSha1s = signatureSha1s;
    }

    @Override
    public boolean isValid(int uid) {
        PackageManager pm = context.getPackageManager();
        String[] packages = pm.getPackagesForUid(uid);
        if (packages == null) {
            return false;
        }
        for (String packageName : packages) {
            try {
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (info.signatures == null) {
                    continue;
                }
                for (Signature signature : info.signatures) {
                    if (signatureSha1s.contains(sha1(signature.toByteArray()))) {
                        return true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // gone since getPackagesForUid
            }
        }
        return false;
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
