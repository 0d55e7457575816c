/*
 * Shares one default Gson across the app, which skips null and transient fields;
 * toJsonExclusionStrategy builds a fresh Gson on each call for custom field filtering.
 */
package com.zenvolio.core.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MyGsonUtils {
    public static final Gson gson = new Gson();

    public static String toJson(Object object){
        return gson.toJson(object);
    }

    public static String toJsonExclusionStrategy(Object object, ExclusionStrategy strategy){
        return new GsonBuilder().setExclusionStrategies(strategy).create().toJson(object);
    }
}
