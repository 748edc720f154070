/*
 * Wraps any object as JSON together with its class name and a time-based token. ResetToken
 * encrypts the current millisecond time and XORs it, as hex, with the encrypted fixed key.
 * CheckToken reverses both steps and accepts the message only if that time lies within the given
 * validity window of now.
 */
package com.norrolix.common.util.msg;

import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;

import java.io.Serializable;
import java.math.BigInteger;

public class MSG implements Serializable {
    private static final long serialVersionUID = -7513232432650449858L;
    private static final String TOKEN_KEY = "~!@#$%^&*()_+|";
    // common props
    public String token;
    public String payload;
    public String payloadClazz;

    public MSG(Object data) {
        resetToken();
        if (data != null) {
            payload = JsonUtil.toJson(data);
            payloadClazz = data.getClass().getCanonicalName();
        }
    }

    public MSG resetToken() {
        long tmill = System.currentTimeMillis();
        token = xor(StringUtil.encrypt(String.valueOf(tmill)), StringUtil.encrypt(TOKEN_KEY));
        return this;
    }

    public boolean checkToken(long validity) {
        if (validity <= 0) {
            return true;
        }
        if (StringUtil.isEmpty(token)) {
            return false;
        }
        long tmill = 0;
        try {
            String encryptTs = xor(token, StringUtil.encrypt(TOKEN_KEY));
            int encryptTsLength = StringUtil.trimToEmpty(encryptTs).length();
            // BigInteger.toString(16) drops leading zeros, so the hex string is left-padded with
            // '0' to 32 characters before decrypting.
            for (int i = 0; i < 32 - encryptTsLength; i++) {
                encryptTs = "" + 0 + encryptTs;
            }
            // Any failure in hex parsing, decrypting or number parsing makes the check return
            // false.
            tmill = Long.valueOf(StringUtil.decrypt(encryptTs));
        } catch (Exception e) {
            return false;
        }
        // The window is symmetric, so a timestamp slightly in the future also passes.
        return Math.abs(System.currentTimeMillis() - tmill) < validity;
    }

    /**
     * 异或运算
     *
     * @param str1 16进制字符串1
     * @param str2 16进制字符串2
     * @return 异或后的16进制字符串
     */
    private String xor(String str1, String str2) {
        BigInteger big1 = new BigInteger(str1, 16);
        BigInteger big2 = new BigInteger(str2, 16);
        return big1.xor(big2).toString(16);
    }

}
