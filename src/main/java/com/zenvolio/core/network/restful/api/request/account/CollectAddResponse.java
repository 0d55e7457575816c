/*
 * The reply of collect add; it adds no fields beyond code and msg.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.ApiResponse;

public class CollectAddResponse extends ApiResponse {
}
