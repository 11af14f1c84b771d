package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response whose data is the list of bound bank cards.
 */
public class CardData {

    private List<CardBean> data;

    public List<CardBean> getData() {
        return data;
    }
}
