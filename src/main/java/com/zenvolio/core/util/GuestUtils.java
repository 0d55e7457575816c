/*
 * Treats a null or empty stored access token as a signed-out guest.
 */
package com.zenvolio.core.util;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;

public class GuestUtils {
    /**
     * A guest is a user with no access token.
     */
    public static boolean isGuest(){
        return TextUtils.isEmpty(BaseApplication.getAccessToken());
    }
}
