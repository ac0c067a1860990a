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

    public String getErrmsg() {
        return errmsg;
    }

    public Data getData() {
        return data;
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

        public PreviewUrls getPreview_urls() {
            return preview_urls;
        }

        public PrintPreviewUrls getPrint_preview_urls() {
            return print_preview_urls;
        }

        public Object getSize() {
            return size;
        }
    }
}
