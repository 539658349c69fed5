/*
 * Makes the app's direct HTTP calls: it fetches a page's text and the FAQ, posts a status report
 * and fetches the configuration, each on a fresh OkHttpClient without the default headers or
 * logging. getUrlContent, sendStatusReport and fetchConfig run synchronously and block the calling
 * thread until the server answers. requestFaq is asynchronous and reports its outcome through
 * notifyListener, posted to the main looper, as GOT_FAQ or GET_FAQ_FAIL. The constructor
 * separately builds a Retrofit client whose OkHttp stack adds the HeadersServiceWrapper defaults
 * and a curl-form log.
 */
package br.com.bellalio.wifi.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import br.com.bellalio.wifi.domain.ConfigResponse;
import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.domain.StatusReportData;
import br.com.bellalio.wifi.util.StringUtil;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;

import mobile.app.core.view.base.BaseView;

import com.moczul.ok2curl.CurlInterceptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import logging.LogWriter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class BaseServiceWrapper extends BaseView {

    /**
     * Event keys for notifyListener; within this class only requestFaq raises any of them, GOT_FAQ
     * or GET_FAQ_FAIL.
     */
    public enum ListenerTypes {
        ON_START_PROGRESS, ON_END_PROGRESS, NO_NETWORK_FOUND,
        GOT_MARKER_POINTS, GET_MARKER_POINTS_FAIL,
        GOT_PARTNERS_HOTSPOTS, GET_PARTNERS_HOTSPOTS_FAIL,
        GOT_FAQ, GET_FAQ_FAIL,
        GOT_USER_INFO, GET_USER_INFO_FAIL, GET_USER_INFO_UNAUTHORIZED,
        GET_GEOPOINT_SUCCESS, GET_GEOPOINT_FAIL,
        GOT_CONFIGURATION, NO_INTERNET_CONNECTION,
        GOT_USER_STATUS, GET_USER_STATUS_FAIL,
        REGISTRATION_COMPLETED, REGISTRATION_FAIL,
        SECRET_ANSWER_CONFIRMED, SECRET_ANSWER_INCORRECT, SECRET_ANSWER_CONFIRM_ERROR,
        VALID_TOKEN, INVALID_TOKEN,
        INTERNET_CONNECTION_OK, INTERNET_CONNECTION_FAILURE, GOT_LINKED_CM_ACCOUNT,
        HASNT_LINKED_CM_ACCOUNT, ERROR_ON_GET_LINKED_CM_ACCOUNT, OPTIN_SUCCESS, OPTIN_FAILED,
        ELIGIBLE_TO_SPONSORED_NAVIGATION, NOT_ELEGIBLE_TO_SPONSORED_NAVIGATION, USER_HAS_OPTIN,
        USER_HASNT_OPTIN, CHECK_OPTIN_FAIL, USER_VALID, USER_INVALID, USER_ERROR,
        GOT_FON_OPTIN_INFO, GET_FON_OPTIN_FAILED, SENT_FON_OPTIN_INFO,
        SEND_FON_OPTIN_INFO_FAILED, SENT_TERMS_UPDATE, SEND_TERMS_FAILED
    }

    /**
     * Needed for the default headers, which sendStatusReport rebuilds from it on each call.
     */
    protected Context context;

    public BaseServiceWrapper(Context context) {

        this.context = context;

        // 30-second connect timeout. Every request carries the default headers, and the curl-form
        // log goes to Timber.
        OkHttpClient okLogin = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(HttpClientHelper.headersInterceptor(HeadersServiceWrapper.defaultHeaders(context)))
                .addInterceptor(HttpClientHelper.loggingInterceptor())
                .addInterceptor(new CurlInterceptor(message -> Timber.d("Ok2Curl: %s", message)))
                .build();

        // Retrofit will not build without a base URL; the leading slashes in CmService's paths
        // make them resolve from this host's root.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.null.com")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okLogin)
                .build();

        CmService cmService = retrofit.create(CmService.class);
    }

    /**
     * Returns the body text of a 2xx response and "" in every other case, so an empty page and a
     * failed request look the same to the caller. Failures are logged with a terms-of-use message
     * whatever the URL.
     */
    public String getUrlContent(String url) {

        OkHttpClient okClient = new OkHttpClient.Builder().build();

        // A null or unparsable url throws here, before the try, so that exception reaches the
        // caller instead of becoming "".
        Request req = new Request.Builder().url(url).build();

        Response response;
        try {
            // Blocks the calling thread until the server answers.
            response = FirebasePerfOkHttpClient.execute(okClient.newCall(req));
            if(response != null) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // string() reads the whole body and closes it, which frees the connection.
                        return response.body().string();
                    } else {
                        LogWriter.logError("ServiceWrapper", "Result NULL on getting terms of use [" + url + "]");
                    }
                } else {
                    // The body of a failed response is never read, so it is closed to release the
                    // connection.
                    response.close();
                    LogWriter.logError("ServiceWrapper", "Error on getting terms of use [" + url + "]");
                }
            }
        } catch (IOException e) {
            LogWriter.logError("ServiceWrapper", "Error on getting terms of use [" + url + "]");
        } catch (Exception e) {
            LogWriter.logError("ServiceWrapper", "Error on getting terms of use [" + url + "]");
        }
        return "";
    }

    public void requestFaq(String url, String eTag, String language) {

        // A missing url fails at once on the caller's thread rather than being posted through the
        // main-looper handler below.
        if ((url == null) || (url.isEmpty())) {
            notifyListener(ListenerTypes.GET_FAQ_FAIL);
            return;
        }

        String faqUrl;
        // The {language} placeholder takes a dash-prefixed suffix: ".../faq{language}.json" with
        // "en" becomes ".../faq-en.json", and with a null language it becomes ".../faq.json".
        if (language != null) {
            language = "-" + language;
            faqUrl = url.replace("{language}", language);
        } else {
            faqUrl = url.replace("{language}", "");
        }

        OkHttpClient client = new OkHttpClient.Builder().build();

        Request request = new Request.Builder()
                .get()
                .url(faqUrl)
                .addHeader("If-None-Match", eTag)
                .build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            // OkHttp runs these callbacks on its own dispatcher thread, so each outcome is posted
            // through this main-looper handler and listeners run on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) { // We have a body, we should update the data.
                        // The body can only be read once
                        String content = body.string();
                        if (!StringUtil.isEmpty(content)) {
                            try {
                                Faq faq = new Gson().fromJson(content, Faq.class);
                                // The etag comes from the response header and overwrites any
                                // parsed value; it is null when the server sends no ETag.
                                faq.etag = response.header("ETag");
                                notifySuccess(faq);
                            } catch (Exception e) {
                                notifyFailure();
                            }
                        } else {
                            notifyFailure();
                        }
                    } else {
                        notifyFailure();
                    }
                } else {
                    // The non-2xx body is never read, so closing it releases the connection.
                    response.close();
                    notifyFailure();
                }
            }

            void notifySuccess(final Faq faq) {
                handler.post(() -> notifyListener(ListenerTypes.GOT_FAQ, faq));
            }

            void notifyFailure() {
                handler.post(() -> notifyListener(ListenerTypes.GET_FAQ_FAIL));
            }
        });
    }

    /**
     * Blocking POST of reportData as JSON that returns true only for a 2xx answer. With a null or
     * empty URL or a null reportData it returns false without sending anything.
     */
    public boolean sendStatusReport(String statusReportURL, Pair<String, String> headerPack, StatusReportData reportData) {

        if (statusReportURL == null || statusReportURL.isEmpty() || reportData == null) {
            return false;
        }

        OkHttpClient client = new OkHttpClient.Builder().build();

        String json = reportData.toJson();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(statusReportURL)
                .post(body)
                .build();
        // A null headerPack sends no extra headers. A pack with any other name is set alone,
        // without the defaults. Only IOException is caught below, so a null headerPack.first fails
        // at the equals call and the exception reaches the caller.
        if (headerPack != null) {
            Request.Builder newRequestBuilder = request.newBuilder();

            // With the access-token header, the default headers are added first. header() then
            // replaces the default token, so the request carries only headerPack.second.
            if (headerPack.first.equals("X-MIP-ACCESS-TOKEN")) {
                for (Map.Entry<String, String> entry : HeadersServiceWrapper.defaultHeaders(this.context).entrySet()) {
                    newRequestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            newRequestBuilder.header(headerPack.first, headerPack.second);
            request = newRequestBuilder.build();
        }

        // we use execute to get a sync response
        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            // Null and non-2xx answers are both turned into IOExceptions, so the single catch logs
            // them and the method returns false.
            if (response == null) {
                throw new IOException("Request error. Null response");
            }

            if (response.isSuccessful()) {
                if (response.body() != null) {
                    // Closing the unread body releases the connection.
                    response.body().close();
                }
                return true;
            } else {
                if (response.body() != null) {
                    response.body().close();
                }
                throw new IOException("Unexpected code: " + response);
            }
        } catch (IOException e) {
            LogWriter.logError("ServiceWrapper", e.getMessage());
        }
        return false;
    }

    /**
     * Blocking GET of the app configuration. The saved ETag goes out as If-None-Match, so an
     * unchanged configuration answers 304. responseCode stays -1 when the request itself fails,
     * and the exception is kept in the result.
     */
    public ConfigResponse fetchConfig(String url, String token, String eTag) {
        ConfigResponse result = new ConfigResponse();
        // The URL is parsed here, outside the try, so a null or malformed url throws to the caller
        // rather than landing in result.exception.
        Request.Builder builder = new Request.Builder().get().url(url);
        if (!StringUtil.isEmpty(token)) {
            builder.addHeader("X-MIP-ACCESS-TOKEN", token);
        }
        if (!StringUtil.isEmpty(eTag)) {
            builder.addHeader("If-None-Match", eTag);
        }
        try {
            Response response = FirebasePerfOkHttpClient.execute(new OkHttpClient.Builder().build().newCall(builder.build()));
            // Every status is recorded, whether 200, 304 or an error, and the caller decides from
            // responseCode how to treat config.
            result.responseCode = response.code();
            result.eTag = response.header("ETag");
            if (response.body() != null) {
                // config is filled for any status that carries a body, not only for 200.
                result.config = response.body().string();
            }
        } catch (Exception e) {
            result.exception = e;
        }
        return result;
    }
}
