/*
 * Wraps RSA with PKCS#1 v1.5 padding in string helpers: encrypt takes a Base64 X.509 public key
 * and returns Base64 ciphertext, and decrypt takes that ciphertext with a Base64 PKCS#8 private
 * key and returns the text. Both parse the key anew on each call.
 */
package com.miribex.face.aicut.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class AIRsaUtils {

    // 公钥
    public static final String PublurKey2 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAto4URLiN/OkTVcD1XNF8\n" +
            "Z7Guj0TP6ZhsWb3qr9ycv6ZG4ZUI/781SmzKqJLYlb2xAXJj+6wqkiqwLWE/VYlI\n" +
            "+42G3o466iZt2KCfu/ce+OAeJYbAcFUzkZFGnH+VorZ63YMWx6SHIpJHKYsFdCcg\n" +
            "wcbPlXkOL37/f9VrzcD1DJAMPAFn7kMRWbWKqCzQskJzi3KyJmcnydbuP8bvXs4/\n" +
            "YSKqTg0kH12aWZbeNVTGhNli7raOONeN4LTYcgaihER1Rkp0a1gb86bfoco2c3IA\n" +
            "jPp8D9NMeR8t7IRoy70Fhn9H2oJZ3o6RSMCiaSNokK+XYyxTUbdZfxwdy8l9P2CB\n" +
            "1QIDAQAB\n";

    public static final String PublurKey3 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
            "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
            "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
            "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
            "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
            "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
            "7QIDAQAB";

    /**
     * 解密，将传进来的base64编码的数据解密
     *
     * @param encrypted base64编码的数据
     * @param privateKey
     * @return
     * @throws Exception
     */
    public static String decrypt(String encrypted, String privateKey) throws Exception {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
        byte[] encrypted1 = Base64.decode(encrypted.getBytes("UTF-8"), Base64.DEFAULT);
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory instance = KeyFactory.getInstance("RSA");
        // A key not in PKCS#8 form fails here with InvalidKeySpecException.
        RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) instance.generatePrivate(spec);


        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);
        byte[] dectyptedText = cipher.doFinal(encrypted1);
        // Uses the platform default charset, which on Android is UTF-8, as encrypt does.
        return new String(dectyptedText);
    }


    /**
     * 加密，将传进来的数据加密出base64编码的数据
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static String encrypt(String data, String pubKey) throws Exception {
        byte[] publicKeyByte = Base64.decode(pubKey, Base64.DEFAULT);
        KeyFactory instance = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyByte);
        RSAPublicKey publicKey = (RSAPublicKey) instance.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The whole input is one block: for a 2048-bit key at most 256 - 11 = 245 UTF-8 bytes, and
        // more makes doFinal throw IllegalBlockSizeException.
        byte[] enBytes = cipher.doFinal(data.getBytes("UTF-8"));

        // DEFAULT adds a newline after every 76 characters and at the end, so 256 ciphertext bytes
        // become 344 characters plus five newlines.
        return Base64.encodeToString(enBytes, Base64.DEFAULT);
    }
}
