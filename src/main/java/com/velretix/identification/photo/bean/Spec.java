package com.velretix.identification.photo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One ID-photo size from assets/idphoto_specs.json. Passed between screens as the "data" extra,
 * so it is Serializable. size is [widthPx, heightPx], file_size is [minKB, maxKB], color holds
 * background keys such as "blue" or "red".
 */
public class Spec implements Serializable {

    private String id;
    private String title;
    private String spec;
    private List<String> color;
    private List<Integer> size;
    private List<Integer> file_size;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSpec() {
        return spec;
    }

    public List<String> getColor() {
        return color;
    }

    public List<Integer> getSize() {
        return size;
    }

    public List<Integer> getFile_size() {
        return file_size;
    }
}
