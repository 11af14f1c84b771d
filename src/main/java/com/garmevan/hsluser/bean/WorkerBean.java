/*
 * Holds one worker-side order view inside a code/message envelope. WorkerBean's data is a Worker
 * with a camera URL, an int status, an order number, one ProjectProcessLinkBean and a list of
 * ProjectProcessLinksBean. The two link classes have the same three fields and accessors but are
 * separate types. Every accessor stores or returns its field unchanged.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

public class WorkerBean {

    private int code;
    /**
     * Null until setData is called, so getData().getOrderNo() needs a null check first.
     */
    private Worker data;
    private String message;

    public int getCode() {
        return code;
    }

    public Worker getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Worker data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, as are both link classes, so each can be made with new and no enclosing
     * instance.
     */
    public static class Worker {

        private String cameraUrl;
        private int intentionOrderStatus;
        /**
         * A String here, so order numbers are compared with equals, not ==.
         */
        private String orderNo;
        /**
         * A single link object kept apart from the list below; nothing here requires it to be one
         * of the list's elements or keeps the two in step.
         */
        private ProjectProcessLinkBean projectProcessLink;
        /**
         * Null until setProjectProcessLinks is called; its element type is
         * ProjectProcessLinksBean, so a ProjectProcessLinkBean cannot be added to it.
         */
        private List<ProjectProcessLinksBean> projectProcessLinks;

        public String getCameraUrl() {
            return cameraUrl;
        }

        public int getIntentionOrderStatus() {
            return intentionOrderStatus;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public ProjectProcessLinkBean getProjectProcessLink() {
            return projectProcessLink;
        }

        public List<ProjectProcessLinksBean> getProjectProcessLinks() {
            return projectProcessLinks;
        }

        public void setCameraUrl(String cameraUrl) {
            this.cameraUrl = cameraUrl;
        }

        public void setIntentionOrderStatus(int intentionOrderStatus) {
            this.intentionOrderStatus = intentionOrderStatus;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setProjectProcessLink(ProjectProcessLinkBean projectProcessLink) {
            this.projectProcessLink = projectProcessLink;
        }

        public void setProjectProcessLinks(List<ProjectProcessLinksBean> projectProcessLinks) {
            this.projectProcessLinks = projectProcessLinks;
        }

        /**
         * Same fields as ProjectProcessLinksBean but a distinct type; moving a value between them
         * means copying linkId, linkName and status one by one.
         */
        public static class ProjectProcessLinkBean {

            private int linkId;
            private String linkName;
            private int status;

            public int getLinkId() {
                return linkId;
            }

            public String getLinkName() {
                return linkName;
            }

            public int getStatus() {
                return status;
            }

            public void setLinkId(int linkId) {
                this.linkId = linkId;
            }

            public void setLinkName(String linkName) {
                this.linkName = linkName;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * Element type of the projectProcessLinks list. It has no link to ProjectProcessLinkBean
         * beyond having the same field names.
         */
        public static class ProjectProcessLinksBean {

            private int linkId;
            private String linkName;
            private int status;

            public int getLinkId() {
                return linkId;
            }

            public String getLinkName() {
                return linkName;
            }

            public int getStatus() {
                return status;
            }

            public void setLinkId(int linkId) {
                this.linkId = linkId;
            }

            public void setLinkName(String linkName) {
                this.linkName = linkName;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
