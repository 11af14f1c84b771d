/*
 * Holds one bank card's fields read-only; CardData lists these beans.
 */
package com.garmevan.hsluser.bean;

/**
 * A bound bank card.
 */
public class CardBean {

    private String bankName;
    private String cardNo;
    /**
     * A bare int with no values defined here, and it reads 0 when absent.
     */
    private int cardType;
    private int id;
    private String imageUrl;
    private String realName;

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRealName() {
        return realName;
    }
}
