/*
 * Gson target for the reply that CreateOrderActivity.take reads from both photo services: status
 * and errmsg decide success, and data holds the produced image addresses.
 */
package com.velretix.identification.photo.bean;

/**
 * Reply of the outfit service: status 0 means success, otherwise errmsg says why.
 */
public class DressResult {

    private int status;
    private String errmsg;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Result fields; take uses only result_url, as the photo's address.
     */
    public static class Data {
        private String result_url;
        private String print_url;
        private String bk;

        public String getResult_url() {
            return result_url;
        }

        public String getPrint_url() {
            return print_url;
        }

        public String getBk() {
            return bk;
        }
    }
}
