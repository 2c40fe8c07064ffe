/*
 * Holds the server's SDK settings: a Discord link, a questionnaire link and a nested Facebook page
 * entry, whose usability can be checked.
 */
package com.dradavik.gamesdk.pojo;

import android.text.TextUtils;

/**
 * The SDK settings the server gives: community links and the questionnaire.
 */
public class CavemanGameSdkConfigPojo {
    private String discord_url;
    private String question_url;
    private FacebookEntity facebook;

    public String getDiscord_url() {
        return discord_url;
    }

    public String getQuestion_url() {
        return question_url;
    }

    public FacebookEntity getFacebook() {
        return facebook;
    }

    /**
     * The Facebook page's id and link as the server sent them.
     */
    public static class FacebookEntity {
        private String page_id;
        private String page_url;

        public String getPage_id() {
            return page_id;
        }

        public String getPage_url() {
            return page_url;
        }

        /**
         * True when the page id or the page link is null or empty, so false only when both are
         * set.
         */
        public boolean isInvalid() {
            return TextUtils.isEmpty(page_id) || TextUtils.isEmpty(page_url);
        }
    }
}
