/*
 * Hashes a string with MD5 and renders the digest as lowercase hexadecimal.
 */
package com.garmevan.hsluser.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description: 加密工具类
 */

public class Md5Util {
    public static String md5(String s) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // String.getBytes uses the platform default charset, so non-ASCII input is hashed as that
        // encoding's bytes.
        digest.update(s.getBytes());
        byte messageDigest[] = digest.digest();
        // Create Hex String
        return bytesToHex(messageDigest);
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer hexStringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255. A single-digit result gets a
            // leading 0, so 0x0A becomes 0a, and the 16-byte digest always gives 32 characters.
            String hex= Integer.toHexString(0xFF & bytes[i]);
            if (hex.length()==1){
                hexStringBuffer.append(0);
            }
            hexStringBuffer.append(hex);
        }
        return hexStringBuffer.toString();
    }
}
