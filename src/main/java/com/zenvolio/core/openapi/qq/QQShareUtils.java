/*
 * Builds one Bundle of share fields and hands it to a freshly created Tencent instance, which
 * starts the QQ app. The overloads without audioUrl pass null, and null selects the plain link
 * type.
 */
package com.zenvolio.core.openapi.qq;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.zenvolio.core.R;

/**
 * Shares a link, or an audio link when audioUrl is given, to QQ or QZone through the QQ open SDK.
 */
public class QQShareUtils {
    /**
     * The two values written to "req_type": plain link and audio.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_AUDIO = 2;

    public static void shareToQQ(Activity activity, String url, String title, String imageUrl, String appName,
                                 String summary, IUiListener listener){
        shareToQQ(activity, url, title, imageUrl, appName, summary, listener, null);
    }

    public static void shareToQQ(Activity activity, String url, String title, String imageUrl, String appName,
                                 String summary, IUiListener listener, String audioUrl){
        tencent(activity).shareToQQ(activity, params(url, title, imageUrl, appName, summary, audioUrl), listener);
    }

    public static void shareToQZone(Activity activity, String url, String title, String imageUrl, String appName,
                                    String summary, IUiListener listener){
        shareToQZone(activity, url, title, imageUrl, appName, summary, listener, null);
    }

    public static void shareToQZone(Activity activity, String url, String title, String imageUrl, String appName,
                                    String summary, IUiListener listener, String audioUrl){
        // QQ chat and QZone differ only in which SDK method receives the same Bundle.
        tencent(activity).shareToQzone(activity, params(url, title, imageUrl, appName, summary, audioUrl), listener);
    }

    private static Tencent tencent(Activity activity){
        // A new instance is created for every share, keyed by the qq_app_id string resource.
        return Tencent.createInstance(activity.getString(R.string.qq_app_id), activity.getApplicationContext());
    }

    private static Bundle params(String url, String title, String imageUrl, String appName, String summary, String audioUrl){
        Bundle params = new Bundle();
        // A null audioUrl gives 1; any audio link, such as an mp3 address, gives 2.
        params.putInt("req_type", audioUrl == null ? TYPE_DEFAULT : TYPE_AUDIO);
        params.putString("targetUrl", url);
        params.putString("title", title);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", appName);
        params.putString("summary", summary);
        // Put even when null, so the Bundle always carries the same keys.
        params.putString("audio_url", audioUrl);
        return params;
    }
}
