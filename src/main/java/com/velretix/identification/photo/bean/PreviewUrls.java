/*
 * Carries six independent, nullable strings, one per color variant: blue, white, blue_gradual,
 * gray_gradual, blue_grey and red. JavaBeans-style tools derive property names from the accessors,
 * so the underscores in accessors like getBlue_grey are kept in those names. Renaming an accessor
 * therefore changes the name such a tool reads or writes.
 */
package com.velretix.identification.photo.bean;

public class PreviewUrls {

    private String blue;
    private String white;
    private String blue_gradual;
    private String gray_gradual;
    private String blue_grey;

    public void setBlue(String blue) {
        this.blue = blue;
    }

    public String getBlue() {
        return blue;
    }

    public void setWhite(String white) {
        this.white = white;
    }

    public String getWhite() {
        return white;
    }

    public String getBlue_grey() {
        return blue_grey;
    }

    public void setBlue_grey(String blue_grey) {
        this.blue_grey = blue_grey;
    }

    public String getGray_gradual() {
        return gray_gradual;
    }

    public void setGray_gradual(String gray_gradual) {
        this.gray_gradual = gray_gradual;
    }

    public void setBlue_gradual(String blue_gradual) {
        this.blue_gradual = blue_gradual;
    }

    public String getBlue_gradual() {
        return blue_gradual;
    }

    /**
     * Where a field is declared has no effect on the class, so red behaves like the fields above.
     */
    private String red;

    public void setRed(String red) {
        this.red = red;
    }

    public String getRed() {
        return red;
    }
}
