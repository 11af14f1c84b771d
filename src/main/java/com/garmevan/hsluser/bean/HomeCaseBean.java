/*
 * Models a response made of a numeric code, a message and one CaseLabel payload. CaseLabel groups
 * four lists of selectable entries: areas, decoration types, functions and styles. Every class
 * here is a plain holder of private fields with getters and setters and no other logic, so each
 * read or write goes straight to a field. Each entry type keeps a mutable isSelect flag beside the
 * data it is given, so a caller can mark entries in place on the same objects it reads.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

public class HomeCaseBean {

    /**
     * Unset fields keep Java defaults: 0 for code and null for data and message. Nothing in this
     * class relates code to whether data is present.
     */
    private int code;
    private CaseLabel data;
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored CaseLabel itself, so changes made through it show up in this bean; it is
     * null until setData is called.
     */
    public CaseLabel getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(CaseLabel data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so instances can exist without a HomeCaseBean. Its four lists are independent
     * of one another, and each may be null if never set, or empty.
     */
    public static class CaseLabel {
        private List<CaseAreaVos> caseAreaVos;
        private List<CaseDecorationTypeListBean> caseDecorationTypeList;
        private List<UserCaseFunctionListBean> userCaseFunctionList;
        private List<UserCaseStyleListBean> userCaseStyleList;

        /**
         * Each list getter hands back the stored list object, not a copy, so toggling an element's
         * selection through it changes the entry this CaseLabel holds.
         */
        public List<CaseAreaVos> getCaseAreaVos() {
            return caseAreaVos;
        }

        public List<CaseDecorationTypeListBean> getCaseDecorationTypeList() {
            return caseDecorationTypeList;
        }

        public List<UserCaseFunctionListBean> getUserCaseFunctionList() {
            return userCaseFunctionList;
        }

        public List<UserCaseStyleListBean> getUserCaseStyleList() {
            return userCaseStyleList;
        }

        public void setCaseAreaVos(List<CaseAreaVos> caseAreaVos) {
            this.caseAreaVos = caseAreaVos;
        }

        public void setCaseDecorationTypeList(List<CaseDecorationTypeListBean> caseDecorationTypeList) {
            this.caseDecorationTypeList = caseDecorationTypeList;
        }

        public void setUserCaseFunctionList(List<UserCaseFunctionListBean> userCaseFunctionList) {
            this.userCaseFunctionList = userCaseFunctionList;
        }

        public void setUserCaseStyleList(List<UserCaseStyleListBean> userCaseStyleList) {
            this.userCaseStyleList = userCaseStyleList;
        }

        /**
         * Unlike the other three entry types it has no id or status; an area entry is its text
         * plus a minArea and maxArea pair.
         */
        public static class CaseAreaVos {

            private String area;
            private boolean isSelect;
            /**
             * Stored as given: no setter compares minArea with maxArea, and both default to 0 when
             * never set.
             */
            private int maxArea;
            private int minArea;

            public String getArea() {
                return area;
            }

            public int getMaxArea() {
                return maxArea;
            }

            public int getMinArea() {
                return minArea;
            }

            /**
             * The boolean accessors are named isSelect() and setSelect(), so bean-style
             * introspection sees a property called select, while the field itself is called
             * isSelect.
             */
            public boolean isSelect() {
                return isSelect;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setMaxArea(int maxArea) {
                this.maxArea = maxArea;
            }

            public void setMinArea(int minArea) {
                this.minArea = minArea;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }

        /**
         * Same shape as the function and decoration-type entries: an int id, an int status, a name
         * string and the isSelect flag. Status is stored without any interpretation.
         */
        public static class UserCaseStyleListBean {

            private int id;
            private boolean isSelect;
            private int status;
            private String styleName;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getStyleName() {
                return styleName;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStyleName(String styleName) {
                this.styleName = styleName;
            }
        }

        public static class UserCaseFunctionListBean {

            private String functionName;
            private int id;
            private boolean isSelect;
            private int status;

            public String getFunctionName() {
                return functionName;
            }

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setFunctionName(String functionName) {
                this.functionName = functionName;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        public static class CaseDecorationTypeListBean {

            private String decorationTypeName;
            private int id;
            private boolean isSelect;
            private int status;

            public String getDecorationTypeName() {
                return decorationTypeName;
            }

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setDecorationTypeName(String decorationTypeName) {
                this.decorationTypeName = decorationTypeName;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
