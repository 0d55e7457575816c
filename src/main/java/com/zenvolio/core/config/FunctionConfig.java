/*
 * Checks an iid against an int-array resource and reads the array again on every call.
 */
package com.zenvolio.core.config;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;

/**
 * Features switched off per iid.
 */
public class FunctionConfig {
    /**
     * True for the iids in the forbidden_feed_share_iids list.
     */
    public static boolean isForbiddenFeedShare(long iid){
        for (int forbidden : BaseApplication.getContext().getResources().getIntArray(R.array.forbidden_feed_share_iids)) {
            // The int widens to long, so an iid above the int range never matches.
            if(forbidden == iid){
                return true;
            }
        }
        return false;
    }
}
