/*
 * Wraps a single body string, readable only through its getter and null until set.
 */
package com.garleno.bean;

public class AlipayEntity {

    private String body;

    public String getBody() {
        return body;
    }
}
