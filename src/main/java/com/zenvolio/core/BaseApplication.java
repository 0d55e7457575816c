/*
 * Keeps the running Application in a static field, so code without a Context can reach resources
 * and the private "account" preferences. onCreate must have run before any static getter is
 * called, because each one goes through that field.
 */
package com.zenvolio.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.MyGsonUtils;

/**
 * The app's Application. The signed-in state is kept in the "account" preferences: the access
 * token, the current iid and a UserRole JSON per iid.
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs; the static helpers here and in the utility classes all dereference
     * it.
     */
    private static BaseApplication context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext(){
        return context;
    }

    private static SharedPreferences account(){
        return context.getSharedPreferences("account", MODE_PRIVATE);
    }

    public static String getAccessToken(){
        return account().getString("access_token", null);
    }

    public static long getCurrentIid(){
        // Returns 0 when no current iid was ever stored.
        return account().getLong("current_iid", 0);
    }

    /**
     * The user's role in the given iid, or null when there is none.
     */
    public static UserRole getCurrentUserRole(long iid){
        // The key is built per iid, so iid 12 reads "user_role_12".
        return MyGsonUtils.gson.fromJson(account().getString("user_role_" + iid, null), UserRole.class);
    }
}
