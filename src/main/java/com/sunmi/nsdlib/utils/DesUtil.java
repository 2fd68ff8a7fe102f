/*
 * DES/CBC encryption helpers that return Base64 output, and decryption helpers that take Base64
 * input. The one-argument overloads use the static KEY, and every call uses the fixed IV from
 * DES_VI. Output from encode only decodes with the same key and IV. The byte[] methods return null
 * on any failure. The String decode returns an empty string instead.
 */
package com.sunmi.nsdlib.utils;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * @des des加密工具类
 */
public class DesUtil {

    /**
     * Public and mutable. Changing it affects every later call of the overloads that take no key.
     */
    public static String KEY = "CHANGEME";
    public static final String DES_VI = "98765432";
    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";


    public static String encode(String data) {
        return encode(KEY, data);
    }

    public static String encode(String key, String data) {
        // Plaintext and result both use the platform default charset.
        byte[] res = encode(key, data.getBytes());
        return res == null ? null : new String(res);
    }

    public static byte[] encode(byte[] data) {
        return encode(KEY, data);
    }

    /**
     * DES算法，加密
     *
     * @param data 待加密字节数组
     * @param key  加密私钥，长度不能够小于8位
     * @return Base64 编码后的密文字节数组，失败返回 null
     */
    public static byte[] encode(String key, byte[] data) {
        try {
            // DESKeySpec reads the first 8 bytes of the key and throws for shorter keys; the catch
            // below turns that into a null result.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            // using DES in CBC mode
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(DES_VI.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);

            byte[] encryptedData = cipher.doFinal(data);
            // Base64.DEFAULT inserts line breaks into the output.
            return Base64.encode(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decode(String data) {
        return decode(KEY, data);
    }

    public static String decode(String key, String data) {
        String res = "";
        try {
            byte[] bytes = decode(key, data.getBytes());
            // A null from the byte decode makes new String throw, which is caught, so failure
            // yields "" rather than null.
            res = new String(bytes);
        } catch (Exception e) {
        }
        return res;
    }

    public static byte[] decode(byte[] data) {
        return decode(KEY, data);
    }

    /**
     * DES解密
     *
     * @param data Base64 编码的密文字节数组
     * @param key  加密时设置的私钥
     * @return 解密后的字节数组，失败返回 null
     */

    public static byte[] decode(String key, byte[] data) {
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            // using DES in CBC mode
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(DES_VI.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);

            // Base64 decoding happens first, so non-Base64 input fails before decryption and
            // returns null.
            return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
