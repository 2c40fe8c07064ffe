/*
 * Names each server call by a path with no leading slash, grouped by prefix. The sdk paths cover
 * device and zone calls, user covers login and binding, role covers role reports, and pay covers
 * orders. ApiClient appends the path straight to the base URL, so the base must end in a slash for
 * the two to join. The path fields are compile-time constants and need nothing at run time. The
 * privacy URL, by contrast, is read from string resources when the class initialises, so resources
 * must be ready by its first read.
 */
package com.dradavik.gamesdk.net;

import com.dradavik.gamesdk.tools.StringResources;

/**
 * Server paths, relative to the base URL of the string resource caveman_server_url.
 */
public class ApiEndpoints {
    public static final String SDK_CONFIG = "sdk/config";
    public static final String TIME_ZONE = "sdk/time_zone";
    public static final String ACTIVATE = "sdk/activate";
    public static final String NET_ANALYSIS = "sdk/net_analysis";
    public static final String NOTICE_LIST = "sdk/notices";
    public static final String ZONE_LIST = "sdk/zone_list";
    public static final String SWITCH_ZONE = "sdk/switch_zone";
    public static final String GUEST_LOGIN = "user/guest_login";
    public static final String AUTO_GUEST_LOGIN = "user/auto_guest_login";
    public static final String EMAIL_LOGIN = "user/email_login";
    public static final String SEND_EMAIL_CODE = "user/send_code";
    public static final String EMAIL_SIGN_UP = "user/email_sign_up";
    public static final String VERIFY_EMAIL_CODE = "user/verify_code";
    public static final String RESET_PASSWORD = "user/reset_password";
    public static final String GOOGLE_LOGIN = "user/google_login";
    public static final String FACEBOOK_LOGIN = "user/facebook_login";
    public static final String END_SESSION = "user/logout";
    public static final String BIND_INFO = "user/bind_info";
    public static final String BIND_GOOGLE = "user/bind_google";
    public static final String BIND_FACEBOOK = "user/bind_facebook";
    public static final String ROLE_REPORT = "role/report";
    public static final String CREATE_ORDER = "pay/create_order";
    public static final String NOTIFY_PURCHASE = "pay/notify";
    public static final String ORDER_REPLENISH = "pay/replenish";
    public static final String PAY_CANCEL = "pay/cancel";

    /**
     * Ends in "package=": the caller appends the package name.
     */
    public static String privacyPolicyUrl = StringResources.getString("caveman_privacy_url");
}
