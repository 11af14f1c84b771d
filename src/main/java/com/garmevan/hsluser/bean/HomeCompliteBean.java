/*
 * Models a response made of a numeric code, a message and a list of ItemComplite records. Each
 * record holds an address, specification, style, price text, image and link URLs, content, a
 * status, operator details, a long addTime and a collected flag. The classes only store and return
 * values; the only logic is in the two toString methods. The outer toString prints its list, which
 * calls ItemComplite.toString on each element.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

public class HomeCompliteBean {

    private int code;
    private String message;
    /**
     * setData stores the list reference it is passed, and getData returns that same list, or null
     * if it was never set.
     */
    private List<ItemComplite> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ItemComplite> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<ItemComplite> data) {
        this.data = data;
    }

    /**
     * An inner (non-static) class, so each ItemComplite belongs to an enclosing HomeCompliteBean
     * instance. Code outside the outer class must create one as outer.new ItemComplite().
     */
    public class ItemComplite {

        private int id;
        private String address;
        private String specification;
        private String style;
        /**
         * Price is kept as text here, unlike the BigDecimal used by the search-result goods, so no
         * numeric handling or formatting happens in this class.
         */
        private String price;
        private String imageUrl;
        private String url;
        private String content;
        private int status;
        private int operatorId;
        private String operatorUsername;
        private long addTime;
        /**
         * A Boolean wrapper, so it can be null as well as true or false. Unboxing the result of
         * getCollected() into a boolean when it is null throws NullPointerException.
         */
        private Boolean isCollected;

        public long getAddTime() {
            return addTime;
        }

        public String getAddress() {
            return address;
        }

        public Boolean getCollected() {
            return isCollected;
        }

        public String getContent() {
            return content;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getOperatorId() {
            return operatorId;
        }

        public String getOperatorUsername() {
            return operatorUsername;
        }

        public String getPrice() {
            return price;
        }

        public String getSpecification() {
            return specification;
        }

        public int getStatus() {
            return status;
        }

        public String getStyle() {
            return style;
        }

        public String getUrl() {
            return url;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCollected(Boolean collected) {
            isCollected = collected;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setOperatorId(int operatorId) {
            this.operatorId = operatorId;
        }

        public void setOperatorUsername(String operatorUsername) {
            this.operatorUsername = operatorUsername;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Prints every field except isCollected; a null string prints as the word null inside
            // the quotes.
            return "ItemComplite{" +
                    "id=" + id +
                    ", address='" + address + '\'' +
                    ", specification='" + specification + '\'' +
                    ", style='" + style + '\'' +
                    ", price='" + price + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", url='" + url + '\'' +
                    ", content='" + content + '\'' +
                    ", status=" + status +
                    ", operatorId=" + operatorId +
                    ", operatorUsername='" + operatorUsername + '\'' +
                    ", addTime=" + addTime +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Printing data uses the list's own toString, which calls ItemComplite.toString on each
        // element; a null list prints as null.
        return "HomeCompliteBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
