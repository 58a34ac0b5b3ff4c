/*
 * Wraps the native byte-level encrypt and decrypt from the g3crypto library with String versions
 * that use URL-safe Base64 without line breaks. Null or empty input returns "" and any exception
 * returns null, so callers must handle both results.
 */
package com.elterel.finhelpers.base.client.common.encrypt;

import android.util.Base64;

public final class Crypto {

    /**
     * 加载Native库
     */
    static {
        // Loads the native library once, when the class is initialized. If it fails, the error is
        // thrown on first use of the class.
        System.loadLibrary("g3crypto");
    }

    /**
     * 加密
     * 
     * @param src 需要加密的字符串
     */
    public static String encrypt(final String src) {

        String encrypted = "";
        if (src != null && !"".equals(src)) {
            try {
                // getBytes uses the platform default charset, and decrypt rebuilds the string with
                // the same default, so both sides must run with matching defaults.
                encrypted = Base64.encodeToString(encrypt(src.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            } catch (Exception ex) {
                encrypted = null;
            }
        }
        return encrypted;
    }

    /**
     * 解密
     * 
     * @param encrypted 需要解密的字符串
     */
    public static String decrypt(final String encrypted) {

        String decrypted = "";
        if (encrypted != null && !"".equals(encrypted)) {
            try {
                // The flags must match the ones encrypt used, or decoding the URL-safe alphabet
                // fails.
                byte[] originalEncrypted = Base64.decode(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
                byte[] originalBytes = decrypt(originalEncrypted);
                decrypted = new String(originalBytes);
            } catch (Exception ex) {
                decrypted = null;
            }
        }
        return decrypted;
    }

    /**
     * 加密：此方法在Native层实现
     * 
     * @param src 需要加密的数据
     */
    public static native byte[] encrypt(final byte[] src);

    /**
     * 解密：此方法在Native层实现
     * 
     * @param encrypted 需要解密的数据
     */
    public static native byte[] decrypt(final byte[] encrypted);

}
