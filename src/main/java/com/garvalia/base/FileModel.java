/*
 * Pairs a file's raw bytes with a content type string as a plain mutable carrier, with no checks
 * on either field.
 */
package com.garvalia.base;

public class FileModel {
    private String contextType;
    private byte[] bytes;

    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
