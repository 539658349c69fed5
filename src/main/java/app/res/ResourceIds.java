/*
 * Holds integer ids; two are assigned in the static block, so they are not compile-time constants.
 */
package app.res;

/**
 * Resource ids referenced by the app.
 */
public final class ResourceIds {

    public static final int default_auto_auth_option;
    public static final int sendReport;
    public static final int abc_action_bar_embed_tabs = 0x7f050000;

    static {
        default_auto_auth_option = 0x7f050003;
        sendReport = 0x7f050009;
    }
}
