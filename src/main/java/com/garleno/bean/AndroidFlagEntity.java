/*
 * Pairs a value string with a version string, both read through getters only.
 */
package com.garleno.bean;

public class AndroidFlagEntity {
    private String value;
    private String version;
    public String getValue() {
        return value;
    }
    public String getVersion() {
        return version;
    }
}
