/*
 * Turns the "card_obj" JSON extra back into a CommonCard with the shared Gson and, when that
 * succeeds, opens the default share sheet over this screen.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;

import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.BaseShareDialog;

/**
 * Example screen: shows the share sheet for the card given as JSON in the "card_obj" extra.
 */
public class ShareExampleActivity extends SuperActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonCard card = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("card_obj"), CommonCard.class);
        // A missing extra hands Gson null, so the screen stays empty.
        if(card != null){
            new BaseShareDialog().show(this, card);
        }
    }
}
