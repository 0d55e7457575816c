/*
 * Gson fills the fields from card JSON, and with no setters a parsed card stays as it is. Its
 * title, description and image reach the share targets, as ShareOutTest checks.
 */
package com.zenvolio.core.bean;

/**
 * A card that can be shown and shared. cardClick is the JSON of its click action: for card type 0
 * an OperateAction, for the other types the item's own fields.
 */
public class CommonCard {
    private int cardType;
    private String cardClick;
    private String cardImage;
    private String cardTitle;
    private String cardDescr;
    private String[] urls;

    public int getCardType() {
        return cardType;
    }

    public String getCardClick() {
        return cardClick;
    }

    public String getCardImage() {
        return cardImage;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getCardDescr() {
        return cardDescr;
    }

    public String[] getUrls() {
        return urls;
    }
}
