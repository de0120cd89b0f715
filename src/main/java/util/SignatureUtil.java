/*
 * Builds the two parts of a signed form upload. The policy map is serialized to JSON and encoded
 * through Base64Util. The signature is computed separately, over a string to sign that the caller
 * builds.
 */
package util;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import album.camera.HashUtils;

/**
 * Upyun form API: the policy is Base64 of its JSON; the signature is HMAC-SHA1 of the string to
 * sign, keyed with the lower-hex MD5 of the operator's secret.
 */
public class SignatureUtil {

    public static String encodePolicy(Map<String, Object> policy) {
        String json = new JSONObject(policy).toString();
        return Base64Util.encode(json.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] computeSignature(String secret, String stringToSign) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // HashUtils.md5 returns a String here, so the HMAC key is the UTF-8 bytes of that text
        // rather than the raw digest bytes.
        mac.init(new SecretKeySpec(HashUtils.md5(secret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8));
    }
}
