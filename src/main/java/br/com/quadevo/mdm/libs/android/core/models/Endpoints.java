/*
 * Holds the MDM server URLs grouped as notification, config and device-behaviour sections, each a
 * nested class whose fields Gson fills from the init answer. Callers go through a section getter
 * and then a URL getter that takes a Context. Every URL is resolved on each call through
 * orDefault, which reads the base URL from the app's string resources, so nothing is cached.
 */
package br.com.quadevo.mdm.libs.android.core.models;

import android.content.Context;

import br.com.quadevo.mdm.libs.android.R;

import java.io.Serializable;

/**
 * The MDM server's URLs, as the init call answers them ("endpoints", read with Gson). A URL the
 * answer left out is the app's MDM base URL (the setting mdm_base_url) plus its default path, so
 * a default Endpoints points every call at that server.
 */
public class Endpoints implements Serializable {

    private NotificationEndpoints notification;
    private ConfigEndpoint config;
    private DeviceBehaviorEndpoints deviceBehavior;

    /**
     * When the answer had no such section, a new empty instance is returned on every call and not
     * stored, so all its URLs come from the defaults.
     */
    public NotificationEndpoints getNotificationEndpoints() {
        return notification != null ? notification : new NotificationEndpoints();
    }

    public ConfigEndpoint getConfigEndpoint() {
        return config != null ? config : new ConfigEndpoint();
    }

    public DeviceBehaviorEndpoints getDeviceBehavior() {
        return deviceBehavior != null ? deviceBehavior : new DeviceBehaviorEndpoints();
    }

    /**
     * An empty string counts as missing, the same as null. The path is appended verbatim, e.g.
     * base S and path "/config" give S + "/config", so a base URL ending in a slash yields a
     * double slash.
     */
    private static String orDefault(String url, String path, Context context) {
        return url != null && !url.isEmpty() ? url : context.getString(R.string.mdm_base_url) + path;
    }

    public static class NotificationEndpoints implements Serializable {
        private String received;
        private String opened;
        private String interacted;
        private String pushToken;
        private String inboxStatus;
        private String inboxDelivery;
        private String inboxOpen;
        private String inAppText;
        private String inAppSingle;
        private String inAppMultiple;

        /**
         * Each getter pairs one field with its default path; a new endpoint needs a field, a path
         * and a getter here, and the field name must match the JSON key Gson reads.
         */
        public String getReceivedUrl(Context context) {
            return orDefault(received, "/notification/received", context);
        }

        public String getOpenedUrl(Context context) {
            return orDefault(opened, "/notification/opened", context);
        }

        public String getInteractedUrl(Context context) {
            return orDefault(interacted, "/notification/interacted", context);
        }

        public String getPushTokenUrl(Context context) {
            return orDefault(pushToken, "/push-token", context);
        }

        public String getInboxStatusEndpoint(Context context) {
            return orDefault(inboxStatus, "/inbox/status", context);
        }

        public String getInboxDeliveryEndpoint(Context context) {
            return orDefault(inboxDelivery, "/inbox/delivery", context);
        }

        public String getInboxOpenEndpoint(Context context) {
            return orDefault(inboxOpen, "/inbox/open", context);
        }

        public String getInAppTextEndpoint(Context context) {
            return orDefault(inAppText, "/inapp/text", context);
        }

        public String getInAppSingleEndpoint(Context context) {
            return orDefault(inAppSingle, "/inapp/single", context);
        }

        public String getInAppMultipleEndpoint(Context context) {
            return orDefault(inAppMultiple, "/inapp/multiple", context);
        }
    }

    public static class ConfigEndpoint implements Serializable {
        private String url;

        public String getUrl(Context context) {
            return orDefault(url, "/config", context);
        }
    }

    public static class DeviceBehaviorEndpoints implements Serializable {
        private String start;
        private String send;

        /**
         * start and send fall back independently, so the answer may override one and leave the
         * other on the default server.
         */
        public String getStartUrl(Context context) {
            return orDefault(start, "/device-behavior/start", context);
        }

        public String getSendUrl(Context context) {
            return orDefault(send, "/device-behavior/send", context);
        }
    }
}
