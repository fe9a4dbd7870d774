/*
 * Carries a call's outcome as a numeric code, a message and an untyped payload. The setters store
 * values as given, and nothing here gives meaning to any code value.
 */
package com.garvalia.base;

public class ReturnResult {
    private int retcode;
    private String retmsg;
    private Object data;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
