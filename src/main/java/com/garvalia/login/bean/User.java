/*
 * Holds a phone login's account state as plain strings: the phone number, the code send and
 * validity times, the verification token and its validity time, and the person's name. None of the
 * fields is parsed or checked here.
 */
package com.garvalia.login.bean;

public class User {
    private String cellphone;
    private String send_time;
    private String valid_time;
    /**
     * The tests read a verify_token from the login call's data and store it under the same key in
     * the pubinfo preferences.
     */
    private String verify_token;
    /**
     * Kept as text; nothing here parses or compares the time.
     */
    private String token_valid_time;
    private String personname;

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public String getVerify_token() {
        return verify_token;
    }

    public void setVerify_token(String verify_token) {
        this.verify_token = verify_token;
    }

    public String getToken_valid_time() {
        return token_valid_time;
    }

    public void setToken_valid_time(String token_valid_time) {
        this.token_valid_time = token_valid_time;
    }

    public String getPersonname() {
        return personname;
    }

    public void setPersonname(String personname) {
        this.personname = personname;
    }
}
