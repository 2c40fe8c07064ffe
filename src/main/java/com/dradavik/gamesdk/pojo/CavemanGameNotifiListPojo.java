/*
 * Holds a server answer's list of notices; the getter returns the list as it was filled, or null
 * if it never was.
 */
package com.dradavik.gamesdk.pojo;

import java.util.List;

public class CavemanGameNotifiListPojo {
    private List<CavemanGameNotificationPojo> notice_list;

    public List<CavemanGameNotificationPojo> getNotice_list() {
        return notice_list;
    }
}
