/*
 * Holds a file number, a file name and a download address as strings. The field names match the
 * keys of the object strings that HomePageTest hands to videoDowloadFile.
 */
package com.garvalia.homepage.bean;

public class DowloadFile {
    private String fileno;
    private String filename;
    /**
     * In the tests this is a path relative to the server root rather than a full address.
     */
    private String dowloadurl;

    public String getFileno() {
        return fileno;
    }

    public void setFileno(String fileno) {
        this.fileno = fileno;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDowloadurl() {
        return dowloadurl;
    }

    public void setDowloadurl(String dowloadurl) {
        this.dowloadurl = dowloadurl;
    }
}
