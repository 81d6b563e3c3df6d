package k.w;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * The purchase-signature check the billing code calls: a purchase counts only when the store signed
 * its JSON record with the app's licence key.
 */
public final class v {
    /**
     * The app's base64 licence key (X.509, RSA) from the store console. This build holds none, so
     * no purchase verifies.
     */
    private static final String BASE64_PUBLIC_KEY = "";

    /**
     * True when signature is a SHA1withRSA signature of signedData under the licence key; false
     * when any of the three is missing or the signature does not match.
     */
    public static boolean p1(String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(BASE64_PUBLIC_KEY) || TextUtils.isEmpty(signature)) {
            Log.w("PurchaseSecurity", "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key;
        try {
            // A key that is not valid base64 or not an X.509 RSA key is a build fault, so it is
            // raised as IOException instead of a failed check.
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT)));
        } catch (NoSuchAlgorithmException e) {
            // Missing RSA support cannot be recovered from, so it is not reported as a failed
            // check.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The bytes must equal the ones the store signed; getBytes() uses the default charset,
            // which is UTF-8 on Android.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException | IllegalArgumentException e) {
            Log.w("PurchaseSecurity", "Signature verification failed: " + e);
            return false;
        }
    }
}
