/*
 * A notice with a title, content and time, ordered so that sorting puts the later time first.
 */
package com.dradavik.gamesdk.pojo;

/**
 * A notice; the newest (time "yyyy-MM-dd HH:mm") sorts first.
 */
public class CavemanGameNotificationPojo implements Comparable<CavemanGameNotificationPojo> {
    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int compareTo(CavemanGameNotificationPojo other) {
        // Compares the other notice's time to this one's, which reverses text order so later times
        // come first; String.valueOf turns a null time into the text "null" instead of throwing,
        // and the fixed-width "yyyy-MM-dd HH:mm" form makes text order match time order.
        return String.valueOf(other.time).compareTo(String.valueOf(time));
    }
}
