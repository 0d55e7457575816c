/*
 * Decrypts a Base64 goods id with the class's fixed key through CommonAesUtils; bad input throws.
 */
package com.zenvolio.core.util;

/**
 * Decodes the ids that the server sends in AES form.
 */
public class AesUtils {
    private static final String GOODS_KEY = "REPLACE_WITH_KEY";

    public static String deGoodId(String goodsId) throws Exception {
        return CommonAesUtils.decrypt(goodsId, GOODS_KEY);
    }
}
