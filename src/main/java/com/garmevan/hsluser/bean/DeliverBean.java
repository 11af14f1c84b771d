package com.garmevan.hsluser.bean;

/**
 * Logistics of a mall order: each DeliverDetail is one step with its time.
 */
public class DeliverBean {
    public static class DeliverMessage {
        public static class DeliverDetail {

            private String status;
            private String time;

            public String getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
