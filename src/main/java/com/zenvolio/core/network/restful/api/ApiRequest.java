/*
 * Bridges ApiParam and Volley. The constructor fixes the POST URL and derives the reply class from
 * the listener. Volley then calls getParams for the body, parseNetworkResponse on a worker thread,
 * and deliverResponse with the parsed object.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonElement;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.util.MyGsonUtils;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the param's fields as a form to the API and parses the JSON reply into the response type
 * that the listener is declared with.
 */
public class ApiRequest<T extends ApiResponse> extends Request<T> {
    private final ApiParam param;
    private final MyResponseListener<T> listener;
    private final Class<T> responseType;

    @SuppressWarnings("unchecked")
    public ApiRequest(ApiParam param, MyResponseListener<T> listener, MyResponseErrorListener errorListener) {
        // For example, the path "collect/add" is posted to API_BASE_URL + "collect/add".
        super(Method.POST, Url.API_BASE_URL + param.apiPath, errorListener);
        this.param = param;
        this.listener = listener;
        // Reads T from the listener's superclass, so the listener must be a subclass that names T,
        // as in new MyResponseListener<CollectAddResponse>(activity){}; a plain MyResponseListener
        // fails this cast.
        responseType = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Gson drops null fields and the transient apiPath, so an unset string is not posted,
        // while an unset primitive goes as "0".
        for (Map.Entry<String, JsonElement> field : MyGsonUtils.gson.toJsonTree(param).getAsJsonObject().entrySet()) {
            // getAsString needs a JSON primitive; a long 5, for example, becomes "5".
            params.put(field.getKey(), field.getValue().getAsString());
        }
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // No cache entry is passed, so replies are not cached.
            return Response.success(MyGsonUtils.gson.fromJson(new String(response.data, "UTF-8"), responseType), null);
        } catch (Exception e) {
            // Bad JSON or a decoding failure reaches the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread.
        listener.onResponse(response);
    }
}
