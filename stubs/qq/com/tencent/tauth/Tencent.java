/*
 * Stand-in for the QQ open SDK's Tencent class, which no package registry serves. It has only the
 * members that QQShareUtils calls, and hands the share parameters to the QQ app as an Intent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The listener is ignored here, whereas the SDK reports completion, error or cancellation
     * through it.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "qq", params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "qzone", params);
    }

    private void send(Activity activity, String target, Bundle params) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE)
                .putExtra("app_id", appId).putExtra("share_target", target).putExtras(params));
    }
}
