/*
 * Holds integer string-resource ids in two kinds of fields. Fields given a value at declaration
 * are compile-time constants, which the compiler copies into the classes that use them. Blank
 * finals are filled in by the static block and read from this class at run time.
 */
package app.res;

/**
 * String resource ids referenced by the app.
 */
public final class ResourceKeys {

    /**
     * This is a blank final, so the static block below must assign it exactly once or the class
     * will not compile; it also cannot serve as a switch case label.
     */
    public static final int access_token_adsReport;

    public static final int access_token_adsVideoReport;

    public static final int access_token_feedbackReport;

    /**
     * This constant has an initializer, so a changed value reaches other classes only when they
     * are recompiled, because they hold a copy.
     */
    public static final int anywhare = 0x7f120052;

    public static final int app_name = 0x7f120056;

    public static final int beginning = 0x7f12007b;

    public static final int end = 0x7f1200c5;

    public static final int follow_redirects_limit = 0x7f1200f5;

    public static final int header_access_token;

    public static final int header_channel;

    /**
     * key_follow_redirects_limit and follow_redirects_limit are separate fields with different
     * values; the same holds for the realm pairs and the ssid pairs.
     */
    public static final int key_follow_redirects_limit = 0x7f12015e;

    public static final int key_logoff_url = 0x7f120161;

    public static final int key_realm_prefix = 0x7f12016c;

    public static final int key_realm_suffix = 0x7f12016d;

    public static final int logoff_url = 0x7f12019d;

    public static final int mcareWifi_pref_auto_disconnection = 0x7f1201ae;

    public static final int mcareWifi_pref_connectionRingtone = 0x7f1201af;

    public static final int mcareWifi_pref_connectionVibrate = 0x7f1201b0;

    public static final int mcareWifi_pref_flavor = 0x7f1201b1;

    /**
     * The mcareWifi_pref_ group mixes constants and blank finals; which kind a field is decides
     * whether users copy its value or read it here.
     */
    public static final int mcareWifi_pref_fon_disconnect_url;

    public static final int mcareWifi_pref_is_user_sponsored;

    public static final int mcareWifi_pref_logcat_capture;

    public static final int mcareWifi_pref_login_url;

    public static final int mcareWifi_pref_offer_code;

    public static final int mcareWifi_pref_priority_user_wifi = 0x7f1201b7;

    public static final int mcareWifi_pref_user_sponsored_extra;

    public static final int mcareWifi_pref_username = 0x7f1201b9;

    public static final int preference_name = 0x7f120206;

    public static final int realm_prefix = 0x7f120219;

    public static final int realm_suffix = 0x7f12021a;

    public static final int setting_connected_url = 0x7f12025a;

    public static final int ssid_char_sequence = 0x7f120282;

    public static final int ssid_position = 0x7f120283;

    public static final int status_bar_notification_info_overflow = 0x7f120284;

    public static final int title_activity_settings = 0x7f12028a;

    public static final int url_adsReport;

    public static final int url_adsVideoReport;

    public static final int url_download;

    public static final int url_errorReport;

    public static final int url_feedbackReport;

    public static final int url_loginReport;

    public static final int Key_ssid_char_sequence = 0x7f120000;

    public static final int Key_ssid_position = 0x7f120001;

    static {
        access_token_adsReport = 0x7f120023;
        access_token_adsVideoReport = 0x7f120024;
        access_token_feedbackReport = 0x7f120025;
        header_access_token = 0x7f120105;
        header_channel = 0x7f120106;
        mcareWifi_pref_fon_disconnect_url = 0x7f1201b2;
        mcareWifi_pref_is_user_sponsored = 0x7f1201b3;
        mcareWifi_pref_logcat_capture = 0x7f1201b4;
        mcareWifi_pref_login_url = 0x7f1201b5;
        mcareWifi_pref_offer_code = 0x7f1201b6;
        mcareWifi_pref_user_sponsored_extra = 0x7f1201b8;
        url_adsReport = 0x7f12028e;
        url_adsVideoReport = 0x7f12028f;
        url_download = 0x7f120290;
        url_errorReport = 0x7f120291;
        url_feedbackReport = 0x7f120292;
        url_loginReport = 0x7f120293;
    }

}
