/*
 * Volley calls it for network, server and parse failures of an ApiRequest; it shows one fixed
 * failure toast and ignores the error's details.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;

/**
 * Shows that a request failed.
 */
public class MyResponseErrorListener implements Response.ErrorListener {
    protected final SuperActivity activity;

    public MyResponseErrorListener(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        BaseUtils.showToast(activity, "请求失败");
    }
}
