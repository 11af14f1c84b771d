package com.garmevan.hsluser.eventBean;

/**
 * Event carrying the text of a new search.
 */
public class SearchBean {
    private String searchText;

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
