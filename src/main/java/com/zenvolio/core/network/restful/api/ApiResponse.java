/*
 * Gson fills code and msg; a reply without a code keeps 0 and so counts as success.
 */
package com.zenvolio.core.network.restful.api;

/**
 * The API's reply: code 0 is success, msg the server's message.
 */
public class ApiResponse {
    private int code;
    private String msg;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }
}
