/*
 * Holds only a file name, with a plain getter and setter and no checks.
 */
package com.garvalia.login.bean;

public class PlayVideoBean {
    private String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
