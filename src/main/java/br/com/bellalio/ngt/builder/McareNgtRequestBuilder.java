/*
 * Sends notification-campaign callbacks: a Builder gathers the context, user id, and base and
 * callback URLs, and the built object then fires one asynchronous POST per callCallback
 * invocation. Each call creates a fresh ServiceClient from the context, base URL and interceptors.
 * It uses the postNgtCallback overload that includes headers only when a non-empty header map is
 * present. The call is enqueued with a NoOpCallback, so the response and any failure are ignored.
 */
package br.com.bellalio.ngt.builder;

import android.content.Context;
import android.text.TextUtils;

import api.client.ServiceClient;
import api.client.callback.NoOpCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Interceptor;

import retrofit2.Call;

public class McareNgtRequestBuilder {
    private String baseUrl;
    private String callbackUrl;
    private String userId;
    private ArrayList<Interceptor> interceptors;
    private Context context;
    private Call<Void> call;
    private Map<String, String> headers;

    /**
     * Builder values are copied by reference, so later changes to the builder's interceptor list
     * or header map objects are seen here.
     */
    private McareNgtRequestBuilder(Builder builder) {
        context = builder.context;
        userId = builder.userId;
        interceptors = builder.interceptors;
        headers = builder.headers;
        baseUrl = builder.baseUrl;
        callbackUrl = builder.callbackUrl;
    }

    public static McareNgtRequestBuilder.Builder builder(Context context) {
        return new McareNgtRequestBuilder.Builder(context);
    }

    /**
     * Throws IllegalStateException when callbackUrl is null or empty, before any network work. The
     * action is sent by its constant name, so PUSH_BT_LEFT becomes "PUSH_BT_LEFT". The call field
     * is overwritten on each invocation and holds only the latest request.
     */
    public void callCallback(String campaignId, McareNgtNotificationAction action, String notification) {
        if (TextUtils.isEmpty(callbackUrl)) {
            throw new IllegalStateException("You must set callbackUrl in order to call callCallback().");
        }

        if (headers != null && !headers.isEmpty()) {
            call = new ServiceClient(context, baseUrl, interceptors)
                    .getServices()
                    .postNgtCallback(callbackUrl, headers, userId, action.name(), campaignId, notification);
        } else {
            call = new ServiceClient(context, baseUrl, interceptors)
                    .getServices()
                    .postNgtCallback(callbackUrl, userId, action.name(), campaignId, notification);
        }

        call.enqueue(new NoOpCallback());
    }

    public enum McareNgtNotificationAction {
        DISMISS,
        RECEIVED,
        READ,
        PUSH_BT_LEFT,
        PUSH_BT_RIGHT,
    }

    public static class Builder {
        private String baseUrl;
        private String callbackUrl;
        private String userId;
        private String token;
        private String appVersion;
        private String language;
        private ArrayList<Interceptor> interceptors;
        private Map<String, String> headers;
        private Context context;

        private String environment;
        private String platform = "ANDROID";
        private String sessionId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * Fields that were never set stay null; callCallback checks only callbackUrl.
         */
        public McareNgtRequestBuilder build() {
            return new McareNgtRequestBuilder(this);
        }
    }

}
