package com.dradavik.gamesdk.open;

/**
 * A zone of the server; ext "1" marks a device's first answer.
 */
public class TimeZoneItem {
    private String key;
    private String name;
    private String ext;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getExt() {
        return ext;
    }
}
