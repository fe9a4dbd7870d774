/*
 * Holds a single file number string, with a plain getter and setter.
 */
package com.garvalia.picturepreview;

public class PictureFile {
    private String fileno;

    public String getFileno() {
        return fileno;
    }

    public void setFileno(String fileno) {
        this.fileno = fileno;
    }
}
