/*
 * Sends the me-page change action as a normal broadcast, which setPackage limits to this app's own
 * receivers.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.BaseApplication;

/**
 * Broadcasts kept inside the app.
 */
public class LocalBroadcastUtils {
    public static final String ACTION_ME_PAGE_DATA_CHANGED = "com.zenvolio.core.ME_PAGE_DATA_CHANGED";

    public static void notifyMePageDataChanged(){
        Context context = BaseApplication.getContext();
        // Without setPackage, other installed apps could receive it.
        context.sendBroadcast(new Intent(ACTION_ME_PAGE_DATA_CHANGED).setPackage(context.getPackageName()));
    }
}
