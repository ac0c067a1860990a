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

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public List<String> getColor() {
        return color;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    public List<Integer> getSize() {
        return size;
    }

    public void setSize(List<Integer> size) {
        this.size = size;
    }

    public List<Integer> getFile_size() {
        return file_size;
    }

    public void setFile_size(List<Integer> file_size) {
        this.file_size = file_size;
    }
}
