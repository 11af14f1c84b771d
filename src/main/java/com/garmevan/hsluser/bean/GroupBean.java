/*
 * Wraps a list of chat groups; each ItemGroup holds a group id and name, an avatar URL and a list
 * of image URLs.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of the chat groups: data is a plain list.
 */
public class GroupBean {

    private int code;
    private String message;
    private List<ItemGroup> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ItemGroup> getData() {
        return data;
    }

    public static class ItemGroup {

        private String avatarImageUrl;
        /**
         * A String, not an int like the other ids in this package.
         */
        private String groupId;
        private String groupName;
        /**
         * A nested list that may be null even when the group itself is present.
         */
        private List<String> imageUrls;

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<String> getImageUrls() {
            return imageUrls;
        }
    }
}
