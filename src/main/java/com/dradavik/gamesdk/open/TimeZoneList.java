/*
 * Wraps the zone list; getList returns the held list itself, not a copy, or null when there is
 * none.
 */
package com.dradavik.gamesdk.open;

import java.util.List;

public class TimeZoneList {
    private List<TimeZoneItem> list;

    public List<TimeZoneItem> getList() {
        return list;
    }
}
