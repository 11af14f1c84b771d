/*
 * Models a response made of a numeric code, a message and a SearchData payload that holds two
 * string lists, historyRecord and hot. All members only store and return fields.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

public class HomeSearchbean {

    private int code;
    private SearchData data;
    private String message;

    public int getCode() {
        return code;
    }

    public SearchData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(SearchData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested. Its two lists are independent, either may be null if never set, and the
     * getters return the stored lists rather than copies.
     */
    public static class SearchData {
        private List<String> historyRecord;
        private List<String> hot;

        public List<String> getHistoryRecord() {
            return historyRecord;
        }

        public List<String> getHot() {
            return hot;
        }

        public void setHistoryRecord(List<String> historyRecord) {
            this.historyRecord = historyRecord;
        }

        public void setHot(List<String> hot) {
            this.hot = hot;
        }
    }

}
