/*
 * The form for the "collect/add" call, filled through the setters. Unset strings are left out of
 * the form, but apiType and apiCollectCreatorId always go, as "0" when never set, because
 * primitives are never null.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.ApiParam;

public class CollectAddParam extends ApiParam {
    private int apiType;
    private String apiCollectContent;
    private long apiCollectCreatorId;
    private String apiUniqKey;

    public CollectAddParam(String accessToken) {
        super("collect/add", accessToken);
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public void setApiCollectContent(String apiCollectContent) {
        this.apiCollectContent = apiCollectContent;
    }

    public void setApiCollectCreatorId(long apiCollectCreatorId) {
        this.apiCollectCreatorId = apiCollectCreatorId;
    }

    public void setApiUniqKey(String apiUniqKey) {
        this.apiUniqKey = apiUniqKey;
    }
}
