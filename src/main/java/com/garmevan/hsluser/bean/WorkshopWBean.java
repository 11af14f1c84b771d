/*
 * Wraps one page of workshop categories: DataBean pairs the total page count with rows of
 * RowsBean, each a category name and URL over a list of shops. Each shop entry holds a shop name,
 * a logo URL and a threeDImageUrl.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of one page of workshop categories.
 */
public class WorkshopWBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int totalPage;
        /**
         * Null when not filled, so check before iterating.
         */
        private List<RowsBean> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {

            private String categoryName;
            private String categoryUrl;
            /**
             * A nested list that may be null within a row, so check it apart from rows.
             */
            private List<WorkShopDetailsResListBean> workShopDetailsResList;

            public String getCategoryName() {
                return categoryName;
            }

            public String getCategoryUrl() {
                return categoryUrl;
            }

            public List<WorkShopDetailsResListBean> getWorkShopDetailsResList() {
                return workShopDetailsResList;
            }

            public static class WorkShopDetailsResListBean {

                private String shopLogoUrl;
                private String shopName;
                /**
                 * Like the other URL fields, a String that reads null when absent.
                 */
                private String threeDImageUrl;

                public String getShopLogoUrl() {
                    return shopLogoUrl;
                }

                public String getShopName() {
                    return shopName;
                }

                public String getThreeDImageUrl() {
                    return threeDImageUrl;
                }
            }
        }
    }
}
