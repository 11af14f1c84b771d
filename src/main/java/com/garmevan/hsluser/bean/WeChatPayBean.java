/*
 * Wraps a WeChat payment order whose WeChatPay data carries appid, mch_id, nonce_str, prepay_id,
 * sign and timestamp, all as Strings.
 */
package com.garmevan.hsluser.bean;

/**
 * Response of a WeChat payment order: the fields a PayReq needs.
 */
public class WeChatPayBean {

    private int code;
    private String message;
    private WeChatPay data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public WeChatPay getData() {
        return data;
    }

    /**
     * The fields keep their underscore names, and the getters repeat them, as in getMch_id.
     */
    public static class WeChatPay {

        private String appid;
        private String mch_id;
        private String nonce_str;
        private String prepay_id;
        private String sign;
        /**
         * Held as a String, not a number, so no conversion happens here.
         */
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
