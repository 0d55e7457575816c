/*
 * Gives every screen a bound iid, one process-wide Volley queue for ApiRequest objects, and a
 * progress dialog of its own that is built on first use.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.ApiRequest;

/**
 * Base of the app's screens: the iid the screen is bound to, API requests and a progress dialog.
 */
public class SuperActivity extends Activity {
    /**
     * Static, so all screens share one queue; it is built from the application context rather than
     * from any activity.
     */
    private static RequestQueue requestQueue;
    private ProgressDialog progressDialog;

    /**
     * The intent's "iid" extra, else the current iid.
     */
    public long getBindIid(){
        return getIntent().getLongExtra("iid", BaseApplication.getCurrentIid());
    }

    public void executeRequest(ApiRequest request){
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(BaseApplication.getContext());
        }
        requestQueue.add(request);
    }

    public void showProgress(){
        // Built once per activity on first use and reused after that.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    public void dismissProgress(){
        // There is nothing to dismiss if showProgress was never called.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
