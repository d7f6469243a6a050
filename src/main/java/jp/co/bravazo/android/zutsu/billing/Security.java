/*
 * Checks that purchase data was signed with the private key matching the app's RSA public key.
 * verifyPurchase rejects empty inputs, builds a PublicKey from the Base64 X.509 key read once from
 * string resources, and then verify decodes the Base64 signature and checks it with SHA1withRSA.
 * Every failure is logged through footprint and reported as false, except a missing algorithm,
 * which is rethrown unchecked.
 */
package jp.co.bravazo.android.zutsu.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;

class Security {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Read once when the class initializes, through MainApplication.getResource(), so that call
     * must already work before Security is first used.
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY =
            MainApplication.getResource().getString(R.string.public_key);

    public static boolean verifyPurchase(String signedData, String signature) {
        // The key is checked here along with the inputs, so an empty key resource yields false
        // with a warning instead of a decoding error later.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY) ||
                TextUtils.isEmpty(signature)) {
            FootprintKt.footprint(new Object[]{"Purchase verification failed: missing data."}, LogPriority.WARN,
                    "Footprint");
            return false;
        }

        PublicKey key = null;
        try {
            key = generatePublicKey();
        } catch (IOException e) {
            FootprintKt.footprint(new Object[]{"Error generating PublicKey from encoded key: " + e.getMessage()},
                    LogPriority.ERROR, "Footprint");
            return false;
        }
        return verify(key, signedData, signature);
    }
    private static PublicKey generatePublicKey() throws IOException {
        try {
            // Flag 0 is Base64.DEFAULT; the decoded bytes must be an X.509 SubjectPublicKeyInfo
            // encoding for generatePublic to accept them.
            byte[] decodedKey = Base64.decode(BASE_64_ENCODED_PUBLIC_KEY,0);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // Wrapped unchecked because the method declares only IOException; verifyPurchase does
            // not catch it, so it reaches the caller.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            FootprintKt.footprint(new Object[]{msg}, LogPriority.WARN, "Footprint");
            throw new IOException(msg);
        }
    }

    /** Verifies that the signature from the server matches the computed signature on the data. Returns true if the data is correctly signed. */
    private static Boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input such as bad
            // padding, which is turned into false here.
            signatureBytes = Base64.decode(signature,0);
        } catch (IllegalArgumentException e) {
            FootprintKt.footprint(new Object[]{"Base64 decoding failed."}, LogPriority.WARN, "Footprint");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // The check covers exactly the bytes getBytes gives for signedData, so they must match
            // the bytes that were signed.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                FootprintKt.footprint(new Object[]{"Signature verification failed..."}, LogPriority.WARN,
                        "Footprint");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            // This case and the SignatureException case log and then fall through to the final
            // return false.
            FootprintKt.footprint(new Object[]{"Invalid key specification."}, LogPriority.ERROR, "Footprint");
        } catch (SignatureException e) {
            FootprintKt.footprint(new Object[]{"Signature exception."}, LogPriority.ERROR, "Footprint");
        }
        return false;
    }
}
