/*
 * The form for the "collect/del" call; the unique key names the collect to delete and is left out
 * when never set.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.zenvolio.core.network.restful.api.ApiParam;

public class CollectDelParam extends ApiParam {
    private String apiUniqKey;

    public CollectDelParam(String accessToken) {
        super("collect/del", accessToken);
    }

    public void setApiUniqKey(String apiUniqKey) {
        this.apiUniqKey = apiUniqKey;
    }
}
