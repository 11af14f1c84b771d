/*
 * Wraps a case's image groups: each CaseImage has a title, an introduction and a list of
 * ImagesBean entries, each holding one image URL.
 */
package com.garmevan.hsluser.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of a case's image groups. ImagesBean is Serializable because the images travel
 * in an Intent.
 */
public class CaseImageBean {

    private int code;
    private String message;
    private List<CaseImage> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<CaseImage> getData() {
        return data;
    }

    public static class CaseImage {

        private String introduction;
        private String title;
        /**
         * May be null, so a caller handing it on should check first.
         */
        private List<ImagesBean> userCaseImageDetailsList;

        public String getIntroduction() {
            return introduction;
        }

        public String getTitle() {
            return title;
        }

        public List<ImagesBean> getUserCaseImageDetailsList() {
            return userCaseImageDetailsList;
        }

        /**
         * Its only field is a String, so it serializes as is; any field added later must be
         * Serializable too, or writing the object fails.
         */
        public static class ImagesBean implements Serializable {

            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
