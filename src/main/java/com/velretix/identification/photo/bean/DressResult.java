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

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String result_url;
        private String print_url;
        private String bk;

        public String getResult_url() {
            return result_url;
        }

        public void setResult_url(String result_url) {
            this.result_url = result_url;
        }

        public String getPrint_url() {
            return print_url;
        }

        public void setPrint_url(String print_url) {
            this.print_url = print_url;
        }

        public String getBk() {
            return bk;
        }

        public void setBk(String bk) {
            this.bk = bk;
        }
    }
}
