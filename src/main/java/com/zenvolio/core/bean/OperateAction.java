/*
 * Gson fills it from a type-0 card's cardClick; with aid 2, p is a plain link.
 */
package com.zenvolio.core.bean;

/**
 * A click action: its action id and its parameter, JSON text for most actions.
 */
public class OperateAction {
    private int aid;
    private String p;

    public int getAid() {
        return aid;
    }

    public String getP() {
        return p;
    }
}
