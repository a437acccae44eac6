/*
 * Holds one scan result as three strings, scene, label and suggestion, each read-only through its
 * getter.
 */
package com.garleno.bean;

public class ScanEntity {

    private String scene;
    private String label;
    private String suggestion;

    public String getSuggestion() {
        return suggestion;
    }

    public String getLabel() {
        return label;
    }

    public String getScene() {
        return scene;
    }
}
