/*
 * Holds what every API call needs; ApiRequest turns it into the URL and the posted form.
 */
package com.zenvolio.core.network.restful.api;

/**
 * Base of the request params: the API path under Url.API_BASE_URL and the caller's access token.
 * ApiRequest posts every other field under its own name.
 */
public class ApiParam {
    /**
     * Marked transient, so Gson, and therefore the form, never sees the path.
     */
    transient final String apiPath;
    private final String accessToken;

    public ApiParam(String apiPath, String accessToken) {
        this.apiPath = apiPath;
        this.accessToken = accessToken;
    }
}
