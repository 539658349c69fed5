/*
 * Sends JSON report payloads by HTTP POST through an HttpClient built from the Context. Each send
 * is either asynchronous, with the outcome going to the stored callback, or synchronous, returning
 * the HttpResponse. Each public method reads its URL from app resources. Error and login reports
 * send the class-wide defaultHeaders. Feedback, ads and ads-video reports send a copy whose access
 * token and channel are replaced per report type. defaultHeaders is static, so every constructor
 * writes its access token and channel into one map shared by all instances.
 */
package br.com.bellalio.wifi.library.report.delegate;

import android.content.Context;

import app.res.ResourceKeys;
import wifi.http.HttpCallback;
import wifi.http.HttpClient;
import wifi.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ReportService {

    private static final String TAG = "ReportService";

    /**
     * Static and shared by every instance: the static block seeds five fixed entries, and each
     * constructor adds or overwrites the access-token and channel entries.
     */
    private static final Map<String, String> defaultHeaders = new HashMap<>();

    static {
        defaultHeaders.put("Content-Type", "application/json");
        defaultHeaders.put("Accept", "application/json");
        defaultHeaders.put("X-MIP-DEVICE-ID", "1");
        defaultHeaders.put("X-MIP-APP-VERSION", "1");
        defaultHeaders.put("X-MIP-APP-VERSION-ID", "1");
    }

    private Context mContext;
    HttpClient mHttpClient;
    HttpCallback mCallback;

    /**
     * Installs a callback whose two methods have empty bodies, so the outcome of async reports
     * sent by this instance is dropped.
     */
    public ReportService(Context context) throws IOException {
        mHttpClient = new HttpClient.HttpClientBuilder(context).build();
        mContext = context;
        mCallback = new HttpCallback() {
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onResponse(HttpResponse response) {

            }
        };
        // These writes go into the static map, so the strings from the most recently constructed
        // instance's context apply to default-header reports from every instance.
        defaultHeaders.put("X-MIP-ACCESS-TOKEN", context.getString(ResourceKeys.header_access_token));
        defaultHeaders.put("X-MIP-CHANNEL", context.getString(ResourceKeys.header_channel));
    }

    /**
     * Same setup as the other constructor, but async outcomes go to the caller's callback.
     */
    public ReportService(Context context, HttpCallback callback) throws IOException {
        mHttpClient = new HttpClient.HttpClientBuilder(context).build();
        mContext = context;
        mCallback = callback;
        defaultHeaders.put("X-MIP-ACCESS-TOKEN", context.getString(ResourceKeys.header_access_token));
        defaultHeaders.put("X-MIP-CHANNEL", context.getString(ResourceKeys.header_channel));
    }

    /**
     * Copies defaultHeaders, so the shared map is left unchanged. For example, a feedback report
     * keeps the five seeded headers but has its channel and access token set to header_channel and
     * access_token_feedbackReport.
     */
    private Map<String, String> getHeaders(String channel, String accessToken) {
        Map<String, String> headers = new HashMap<>(defaultHeaders);

        headers.remove("X-MIP-CHANNEL");
        headers.remove("X-MIP-ACCESS-TOKEN");

        headers.put("X-MIP-CHANNEL", channel);
        headers.put("X-MIP-ACCESS-TOKEN", accessToken);

        return headers;
    }

    /**
     * Passes the shared static map itself, not a copy, to the client.
     */
    private void performAsyncReport(String json, String url) {
        performAsyncReport(json, url, defaultHeaders);
    }

    private void performAsyncReport(String json, String url, Map<String, String> headers) {
        // Whatever the client reports, success or IOException, is delivered to mCallback.
        mHttpClient.postJsonAsync(url, headers, json, mCallback);
    }

    private HttpResponse performSyncReport(String json, String url) {
        return performSyncReport(json, url, defaultHeaders);
    }

    private HttpResponse performSyncReport(String json, String url, Map<String, String> headers) {
        return mHttpClient.postJson(url, headers, json);
    }

    public void performErrorReport(String json) {
        performAsyncReport(json, mContext.getResources().getString(ResourceKeys.url_errorReport));
    }

    public void performFeedbackReport(String json) {
        // Unlike error and login reports, feedback uses its own access token from resources
        // instead of the one placed in defaultHeaders by the constructor.
        String url = mContext.getResources().getString(ResourceKeys.url_feedbackReport);
        String channel = mContext.getResources().getString(ResourceKeys.header_channel);
        String accessToken = mContext.getResources().getString(ResourceKeys.access_token_feedbackReport);
        performAsyncReport(json, url, getHeaders(channel, accessToken));
    }

    public void performLoginReport(String json) {
        performAsyncReport(json, mContext.getResources().getString(ResourceKeys.url_loginReport));
    }

    /**
     * Ads reports exist only in synchronous form and return the client's response to the caller.
     */
    public HttpResponse performSyncAdsReport(String json) {
        String url = mContext.getResources().getString(ResourceKeys.url_adsReport);
        String channel = mContext.getResources().getString(ResourceKeys.header_channel);
        String accessToken = mContext.getResources().getString(ResourceKeys.access_token_adsReport);
        return performSyncReport(json, url, getHeaders(channel, accessToken));
    }

    public HttpResponse performSyncAdsVideoReport(String json) {
        String url = mContext.getResources().getString(ResourceKeys.url_adsVideoReport);
        String channel = mContext.getResources().getString(ResourceKeys.header_channel);
        String accessToken = mContext.getResources().getString(ResourceKeys.access_token_adsVideoReport);
        return performSyncReport(json, url, getHeaders(channel, accessToken));
    }

    public HttpResponse performSyncErrorReport(String json) {
        // Same URL and default headers as performErrorReport, but returns the response instead of
        // using the callback.
        return performSyncReport(json, mContext.getResources().getString(ResourceKeys.url_errorReport));
    }

    public HttpResponse performSyncFeedbackReport(String json) {
        String url = mContext.getResources().getString(ResourceKeys.url_feedbackReport);
        String channel = mContext.getResources().getString(ResourceKeys.header_channel);
        String accessToken = mContext.getResources().getString(ResourceKeys.access_token_feedbackReport);
        return performSyncReport(json, url, getHeaders(channel, accessToken));
    }

    public HttpResponse performSyncLoginReport(String json) {
        return performSyncReport(json, mContext.getResources().getString(ResourceKeys.url_loginReport));
    }

}
