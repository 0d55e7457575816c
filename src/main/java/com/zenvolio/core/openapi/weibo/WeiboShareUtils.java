/*
 * Holds one static instance handed out by getInstance and has no other behaviour.
 */
package com.zenvolio.core.openapi.weibo;

/**
 * Weibo sharing. The share sheet only holds the instance.
 */
public class WeiboShareUtils {
    private static final WeiboShareUtils instance = new WeiboShareUtils();

    public static WeiboShareUtils getInstance(){
        return instance;
    }
}
