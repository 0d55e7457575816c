/*
 * Has no UI: WeChat starts it with its reply, the intent goes to WeixinShareUtils, and the
 * activity finishes at once.
 */
package com.zenvolio.core.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenvolio.core.openapi.wechat.WeixinShareUtils;

/**
 * Where WeChat's reply to a share arrives.
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinShareUtils.getInstance().handleIntent(getIntent());
        finish();
    }
}
