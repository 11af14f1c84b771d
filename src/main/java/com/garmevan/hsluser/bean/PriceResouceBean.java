/*
 * Models a response envelope whose data is a list of DataBean price entries, each pairing a
 * specification and a color with a price. Fields are set and read through plain accessors. Only
 * DataBean.getPrice transforms its value: it passes the stored BigDecimal to
 * ViewUtils.formatPrice, so readers receive text. ProductDetailBean.PricesBean declares the same
 * fields and the same formatting getter.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class PriceResouceBean {

    /**
     * An int status from the envelope; it is 0 until setCode runs, and nothing here checks it
     * before data is read.
     */
    private int code;
    private String message;
    /**
     * Null until setData runs, so callers that iterate it need their own null check.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String specification;
        private String color;
        /**
         * Stored as a BigDecimal but exposed only as a formatted String, so the setter and getter
         * types differ; no getter returns the raw number.
         */
        private BigDecimal price;
        private int goodsId;
        private Object keyword;
        private Object startTime;
        private Object endTime;
        private Object collectionIds;
        private int page;
        private int rows;
        private int num;

        public int getId() {
            return id;
        }

        public String getSpecification() {
            return specification;
        }

        public String getColor() {
            return color;
        }

        /**
         * Delegates to ViewUtils.formatPrice on every call, so the text is recomputed each time
         * rather than cached.
         */
        public String getPrice() {
            return ViewUtils.formatPrice(price);
        }

        public int getGoodsId() {
            return goodsId;
        }

        public Object getKeyword() {
            return keyword;
        }

        public Object getStartTime() {
            return startTime;
        }

        public Object getEndTime() {
            return endTime;
        }

        public Object getCollectionIds() {
            return collectionIds;
        }

        public int getPage() {
            return page;
        }

        public int getRows() {
            return rows;
        }

        public int getNum() {
            return num;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setKeyword(Object keyword) {
            this.keyword = keyword;
        }

        public void setStartTime(Object startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(Object endTime) {
            this.endTime = endTime;
        }

        public void setCollectionIds(Object collectionIds) {
            this.collectionIds = collectionIds;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setRows(int rows) {
            this.rows = rows;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
