package com.garmevan.hsluser.bean;

/**
 * Holds the download progress event posted while a new version downloads.
 */
public class VersionBean {
    public static class DataBean {

        private String position;

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }
}
