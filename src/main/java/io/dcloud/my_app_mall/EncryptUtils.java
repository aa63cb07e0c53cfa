/*
 * Encrypts text with DES in CBC mode and PKCS5 padding and returns it as Base64 through BASE64;
 * decryptDES reverses both steps. The key string's bytes serve as both the key and the IV.
 */
package io.dcloud.my_app_mall;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
    public static String encryptDES(String source, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");//DES/CBC/PKCS5Padding
        DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // The IV must be 8 bytes for DES, so the key must encode to exactly 8 bytes; DESKeySpec
        // alone would accept a longer key and use only its first 8 bytes.
        IvParameterSpec iv = new IvParameterSpec(key.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
        byte[] encryptData = cipher.doFinal(source.getBytes("UTF-8"));
        return new String(BASE64.encode(encryptData));
    }

    public static String decryptDES(String decryptString, String decryptKey) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(decryptKey.getBytes());
        SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] decryptedData = cipher.doFinal(BASE64.decode(decryptString.toCharArray()));
        return new String(decryptedData);
    }
}
