package com.dordavio.camera.utils;

/**
 * MD5 as used by the old request stack (net/request). Same digest as MD5Util.md5, since both stacks
 * sign and hash passwords for the same server.
 */
public class MD5Utils {

    public static String encrypt(String str) {
        return MD5Util.md5(str);
    }
}
