/*
 * Pairs a response code with a message, both strings read through getters.
 */
package com.garleno.bean;

public class SendCodeEntity {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
