package com.garleno.bean;

import java.io.Serializable;

/**
 * The envelope of every server reply: {"code": int, "message": String, "data": T}.
 * code 200 is success; message is the text shown to the user otherwise.
 */
public class BaseEntity<T> implements Serializable {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
