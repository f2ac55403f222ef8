/*
 * Loads the native data-encrypt library once, when the class initializes, then forwards every
 * decryption call directly to its native decrypt routine.
 */
package com.drabedex.nbpclient.chacha;

public class DataDecryptUtil {
    static {
        System.loadLibrary("data-encrypt");
    }
    public static byte[] decryptData(byte[] data, byte[] key, int isNeedExtractFromReminding){
        return decrypt(data, key, isNeedExtractFromReminding);
    }

    /* 本地方法，解密数据 */
    private static native byte[] decrypt(byte[] datacipher, byte[] key, int isNeedExtractFromReminding);
}
