/*
 * A Gson-filled role that BaseApplication stores per iid as JSON and reads back.
 */
package com.zenvolio.core.network.restful.api.request.account;

/**
 * The user's role in one iid: its id and its permission flag bits.
 */
public class UserRole {
    private long id;
    private int flag;

    public long getId() {
        return id;
    }

    public int getFlag() {
        return flag;
    }
}
