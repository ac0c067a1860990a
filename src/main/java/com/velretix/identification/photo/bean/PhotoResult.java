package com.velretix.identification.photo.bean;

/**
 * Reply of the ID-photo preview service: status 0 means success, otherwise errmsg says why.
 */
public class PhotoResult {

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
        private String photo_key;
        private PreviewUrls preview_urls;
        private PrintPreviewUrls print_preview_urls;
        // Kept loose: the caller ignores it, and any JSON shape parses.
        private Object size;

        public String getPhoto_key() {
            return photo_key;
        }

        public void setPhoto_key(String photo_key) {
            this.photo_key = photo_key;
        }

        public PreviewUrls getPreview_urls() {
            return preview_urls;
        }

        public void setPreview_urls(PreviewUrls preview_urls) {
            this.preview_urls = preview_urls;
        }

        public PrintPreviewUrls getPrint_preview_urls() {
            return print_preview_urls;
        }

        public void setPrint_preview_urls(PrintPreviewUrls print_preview_urls) {
            this.print_preview_urls = print_preview_urls;
        }

        public Object getSize() {
            return size;
        }

        public void setSize(Object size) {
            this.size = size;
        }
    }
}
