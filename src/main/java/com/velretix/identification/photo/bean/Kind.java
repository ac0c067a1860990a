package com.velretix.identification.photo.bean;

/**
 * A category label in the spec catalogue's left list.
 */
public class Kind {

    private String text;

    public Kind(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
