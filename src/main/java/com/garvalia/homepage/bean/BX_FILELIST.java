/*
 * Holds the description of one file as mutable fields with matching getters and setters and no
 * validation. Callers fill and read it field by field; nothing here derives one value from
 * another.
 */
package com.garvalia.homepage.bean;

public class BX_FILELIST {
    private String filedetail;
    private String filename;
    /**
     * An int, so a size of 2 GiB or more cannot be held, and an unset size reads as 0.
     */
    private int filesize;
    private String filesuffix;
    private String type;
    private String dealkind;
    /**
     * Stored as plain text like the other fields; nothing here checks or uses it.
     */
    private String token;

    public String getFiledetail() {
        return filedetail;
    }

    public void setFiledetail(String filedetail) {
        this.filedetail = filedetail;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public String getFilesuffix() {
        return filesuffix;
    }

    public void setFilesuffix(String filesuffix) {
        this.filesuffix = filesuffix;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDealkind() {
        return dealkind;
    }

    public void setDealkind(String dealkind) {
        this.dealkind = dealkind;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
