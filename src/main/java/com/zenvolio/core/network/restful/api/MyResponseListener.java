/*
 * The base listener that ApiRequest needs subclassed: the subclass's type argument tells
 * ApiRequest which reply class to parse.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.Response;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;

/**
 * Shows the server's message when a reply is no success. Subclasses declare the response type.
 */
public class MyResponseListener<T extends ApiResponse> implements Response.Listener<T> {
    protected final SuperActivity activity;

    public MyResponseListener(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(T response) {
        // Success does nothing here, so an override that skips super loses this failure toast.
        if(!response.isSuccess()){
            BaseUtils.showToast(activity, response.getMsg());
        }
    }
}
