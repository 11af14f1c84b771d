/*
 * Holds one update record inside a code/message envelope. UpdateBean carries an int code, a String
 * message and one UpdateMessage in data, and UpdateMessage carries eight plain fields. No method
 * checks, converts or defaults a value, so int and long fields read 0 and String fields read null
 * until their setters run.
 */
package com.garmevan.hsluser.bean;

public class UpdateBean {

    private int code;
    /**
     * Null until setData is called, so a chain such as getData().getUrl() needs a null check
     * first.
     */
    private UpdateMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public UpdateMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(UpdateMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so an instance can be made with new UpdateBean.UpdateMessage() without
     * any enclosing UpdateBean, and it can be filled before it is attached through setData.
     */
    public static class UpdateMessage{

        private int coerceUpdate;
        private String edition;
        private int editionNo;
        private int id;
        private String newCharacteristics;
        /**
         * size is the only long field in this class, so it holds values above Integer.MAX_VALUE
         * (2147483647); every other numeric field here is int.
         */
        private long size;
        private int type;
        private String url;


        public int getCoerceUpdate() {
            return coerceUpdate;
        }

        public String getEdition() {
            return edition;
        }

        public int getEditionNo() {
            return editionNo;
        }

        public int getId() {
            return id;
        }

        public String getNewCharacteristics() {
            return newCharacteristics;
        }

        public long getSize() {
            return size;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setCoerceUpdate(int coerceUpdate) {
            this.coerceUpdate = coerceUpdate;
        }

        public void setEdition(String edition) {
            this.edition = edition;
        }

        public void setEditionNo(int editionNo) {
            this.editionNo = editionNo;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNewCharacteristics(String newCharacteristics) {
            this.newCharacteristics = newCharacteristics;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
