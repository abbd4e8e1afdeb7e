/*
 * Computes MD5 and SHA-1 digests of strings and renders bytes as lowercase hex. Strings are
 * encoded with the platform default charset and hashed by the byte-array getDigest, and the String
 * variants pass the bytes to toHex. A null message gives null bytes and therefore an empty hex
 * string.
 */
package com.el.common;

import com.el.ELException;
import com.el.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SecureUtil {
    private static final Logger logger = LoggerFactory.getLogger(SecureUtil.class);


    public static String getMD5String(String message) {
        return getDigest(message, "MD5");
    }

    public static String getSHA1String(String message) {
        return getDigest(message, "SHA-1");
    }

    public static byte[] getSHA1Byte(String message) {
        return getDigestBytes(message, "SHA-1");
    }

    protected static String getDigest(String message, String mdName) {
        byte[] output = getDigestBytes(message, mdName);
        return toHex(output);
    }

    protected static byte[] getDigestBytes(String message, String mdName) {
        if (message == null) {
            return null;
        }
        return getDigest(message.getBytes(), mdName);
    }

    protected static byte[] getDigest(byte[] message, String mdName) {
        if (message == null) {
            return null;
        }
        MessageDigest md = null;
        // When StringUtils.isEmpty accepts the name, MD5 is used instead.
        if (StringUtils.isEmpty(mdName)) {
            mdName = "MD5";
        }
        try {
            md = MessageDigest.getInstance(mdName);
        } catch (NoSuchAlgorithmException e) {
            String msg = " getDigest error:";
            logger.error(msg, e);
            // An unknown algorithm name surfaces as ELException rather than a checked exception.
            throw new ELException(msg, e);
        }
        md.reset();
        md.update(message);
        return md.digest();
    }

    /**
     * 转换为16进制字符
     *
     * @param buffer
     * @return
     */
    public static String toHex(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String s = null;
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF turns byte -1 into 255, so it prints as "ff" and not "ffffffff".
            s = Integer.toHexString(buffer[i] & 0xFF);
            // Padding keeps two characters per byte, so 0x0A gives "0a" and a 16-byte MD5 digest
            // gives 32 characters.
            if (s.length() < 2) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
