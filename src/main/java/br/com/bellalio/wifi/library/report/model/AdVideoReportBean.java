/*
 * Holds the device, network and video fields of an ad-video report and converts them to and from
 * JSON with Gson. Instances come from the nested Builder or from fromJson, because the all-fields
 * constructor is private. Gson reads and writes the private fields directly, so the JSON keys
 * match the field names.
 */
package br.com.bellalio.wifi.library.report.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;

public class AdVideoReportBean implements Serializable {

    private String deviceModel;

    private String operator;

    private String batteryLevel;

    private String userAgent;

    private String osVersion;

    private String latitude;

    private String deviceId;

    private String channel;

    private String longitude;

    private String videoId;

    private String appVersion;

    private String signalStrength;

    private String login;

    private String advertisingId;

    private String ssid;

    /**
     * Returns null instead of throwing when Gson rejects the text as malformed JSON.
     */
    public static AdVideoReportBean fromJson(String json) {
        try {
            return new Gson().fromJson(json, AdVideoReportBean.class);
        } catch (JsonParseException e) {
        }
        return null;
    }

    /**
     * Uses a default Gson, which leaves out fields that are null.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * The parameter order is alphabetical and differs from the field order, so Builder.builder
     * must pass its arguments in this same sequence.
     */
    private AdVideoReportBean(final String adverisingId, final String appVersion, final String batteryLevel,
                              final String channel, final String deviceId, final String deviceModel,
                              final String latitude, final String login, final String longitude,
                              final String operator, final String osVersion, final String signalStrength,
                              final String ssid, final String userAgent, final String videoId) {
        this.advertisingId = adverisingId;
        this.appVersion = appVersion;
        this.batteryLevel = batteryLevel;
        this.channel = channel;
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.latitude = latitude;
        this.login = login;
        this.longitude = longitude;
        this.operator = operator;
        this.osVersion = osVersion;
        this.signalStrength = signalStrength;
        this.ssid = ssid;
        this.userAgent = userAgent;
        this.videoId = videoId;
    }

    /**
     * Collects values through chained with-methods. Any field never set stays null in the built
     * bean.
     */
    public static class Builder {
        private String deviceModel;

        private String operator;

        private String batteryLevel;

        private String userAgent;

        private String osVersion;

        private String latitude;

        private String deviceId;

        private String channel;

        private String longitude;

        private String videoId;

        private String appVersion;

        private String signalStrength;

        private String login;

        private String advertisingId;

        private String ssid;

        /**
         * Can be called more than once; each call creates a new bean from the builder's current
         * values.
         */
        public AdVideoReportBean builder() {
            return new AdVideoReportBean(this.advertisingId, this.appVersion, this.batteryLevel,
                    this.channel, this.deviceId, this.deviceModel, this.latitude,
                    this.login, this.longitude, this.operator, this.osVersion,
                    this.signalStrength, this.ssid, this.userAgent, this.videoId);
        }

        public Builder withAdvertisingId(final String adverisingId) {
            advertisingId = adverisingId;
            return this;
        }

        public Builder withAppVersion(final String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * Stores any int as its decimal text, including negatives, so -1 becomes "-1". There is no
         * "N/A" mapping like the one in ErrorReportBean.
         */
        public Builder withBatteryLevel(final int batteryLevel) {
            this.batteryLevel = String.valueOf(batteryLevel);
            return this;
        }

        public Builder withChannel(final String channel) {
            this.channel = channel;
            return this;
        }

        public Builder withDeviceId(final String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder withDeviceModel(final String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder withLatitude(final String latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder withLogin(final String login) {
            this.login = login;
            return this;
        }

        public Builder withLongitude(final String longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder withOperator(final String operator) {
            this.operator = operator;
            return this;
        }

        public Builder withOsVersion(final String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder withSignalStrength(final String signalStrength) {
            this.signalStrength = signalStrength;
            return this;
        }

        public Builder withSsid(final String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder withUserAgent(final String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder withVideoId(final String videoId) {
            this.videoId = videoId;
            return this;
        }
    }
}
