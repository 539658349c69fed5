/*
 * Wraps OkHttp for GET, JSON POST and form POST calls, each returning or delivering an
 * HttpResponse instead of an OkHttp Response. HttpClientBuilder collects the settings. The private
 * constructor starts from one of the two shared clients in OkHttpClientHolder and derives a new
 * client for each setting that applies, adding a User-Agent interceptor, timeouts, a socket
 * factory and body logging in that order. buildRequest turns a null body into GET and any body
 * into POST. toHttpResponse reads the status, headers and whole body into strings. The sync
 * methods report network IOExceptions as a response with code -1 rather than throwing.
 */
package wifi.http;

import android.content.Context;
import android.content.pm.PackageManager;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import timber.log.Timber;

import java.io.IOException;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

public class HttpClient {

    /**
     * Read once when the class loads and reused as the first part of every User-Agent value.
     */
    private static final String userAgent = System.getProperty("http.agent");
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client;

    public static class HttpClientBuilder {
        private boolean followRedirects = true;
        /**
         * These two defaults are read from the application singleton when the builder is created,
         * so later changes to it do not affect builders already made.
         */
        private boolean logging = WifiLibraryApplication.getInstance().notifying;
        private boolean userAgentHeader = WifiLibraryApplication.getInstance().enabled;
        private SocketFactory socketFactory;
        private long timeoutSeconds = 30;
        private String appVersion = "6.0.0";
        private String packageName = "br.com.bellalio.wifi.library";
        private boolean dev = false;

        /**
         * If the package lookup fails, the fallback version and package name above stay in place.
         */
        public HttpClientBuilder(Context context) {
            try{
                this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                this.packageName = context.getPackageName();
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e(e);
            }
        }

        public HttpClientBuilder timeout(long timeout, TimeUnit unit) {
            // toSeconds truncates: timeout(1500, MILLISECONDS) stores 1 second, and anything under
            // one second stores 0, which OkHttp treats as no timeout.
            this.timeoutSeconds = unit.toSeconds(timeout);
            return this;
        }

        public HttpClientBuilder disableRedirects() {
            this.followRedirects = false;
            return this;
        }

        public HttpClientBuilder setDev(boolean dev) {
            this.dev = dev;
            return this;
        }

        public HttpClientBuilder setRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public HttpClientBuilder setSocketFactory(SocketFactory sf) {
            this.socketFactory = sf;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }

    private Request buildFormRequest(String url, Map<String, String> headers,
                                     Map<String, String> formData) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        // formData must be non-null. An empty map produces an empty form body, which is still sent
        // as POST.
        for (Map.Entry<String, String> entry : formData.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        return buildRequest(url, headers, formBuilder.build());
    }

    private HttpClient(HttpClientBuilder builder) {

        // newBuilder on this shared client gives derived clients that share its connection pool
        // and dispatcher, so an HttpClient does not open a pool of its own.
        this.client = OkHttpClientHolder.getInstance().getClient(builder.followRedirects);

        // add user agent
        if (builder.userAgentHeader) {
            // Added before the logging interceptor, so the logged request already carries the
            // User-Agent header.
            this.client = this.client.newBuilder()
                    .addInterceptor(userAgentInterceptor(buildUserAgent(builder)))
                    .build();
        }

        // timeout
        if (this.client.connectTimeoutMillis() != TimeUnit.SECONDS.toMillis(builder.timeoutSeconds)) {
            // OkHttp's default connect timeout is 10 s, so the 30 s builder default always
            // rebuilds here: connect, read and write become 30 s and the whole call 60 s. Only a
            // 10 s timeout skips this block, which leaves OkHttp's default read and write timeouts
            // and no call timeout.
            this.client = this.client.newBuilder()
                    .connectTimeout(builder.timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(builder.timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(builder.timeoutSeconds, TimeUnit.SECONDS)
                    .callTimeout(2 * builder.timeoutSeconds, TimeUnit.SECONDS)
                    .build();
        }

        if (builder.socketFactory != null) {
            // NO_PROXY sends every connection directly through the supplied factory instead of
            // through a system proxy.
            this.client = this.client.newBuilder()
                    .proxy(Proxy.NO_PROXY)
                    .socketFactory(builder.socketFactory)
                    .build();
        }

        // print logging
        if (builder.logging) {
            final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            this.client = this.client.newBuilder()
                    .addInterceptor(loggingInterceptor)
                    .build();
        }
    }

    private String buildUserAgent(HttpClientBuilder builder) {
        // Example: "<agent> ConnectionManagerVendor/6.0.0 (br.com.bellalio.wifi.library)". "-DEV"
        // goes after the closing parenthesis.
        String userAgentValue = userAgent + " ConnectionManagerVendor/" + builder.appVersion + " (" + builder.packageName + ")";
        if (builder.dev) {
            userAgentValue = userAgentValue + "-DEV";
        }
        // Keeps only word characters, whitespace and . / - ; ( ), so a version name such as
        // "6.0.0+beta" becomes "6.0.0beta".
        return userAgentValue.replaceAll("[^\\w\\s.\\/\\-;()]", "");
    }

    private Request buildJsonRequest(String url, Map<String, String> headers, String json) {
        // The charset in jsonMediaType makes OkHttp encode the string as UTF-8.
        final RequestBody jsonBody = RequestBody.create(jsonMediaType, json);
        return buildRequest(url, headers, jsonBody);
    }

    private static HttpResponse toHttpResponse(Response response) {
        try {
            Map<String, String> headers = new HashMap<>();
            int code = -1;
            String body = "";

            if (response != null) {
                if (response.body() != null) {
                    // string() reads the whole body into memory and closes it, so the body cannot
                    // be read again.
                    body = response.body().string();
                }

                code = response.code();
                // Headers.get returns the last value of a repeated header, so only one value per
                // name is kept. HttpResponse.getHeader then looks names up case-sensitively in the
                // HashMap.
                for (String key: response.headers().names()) {
                    headers.put(key, response.headers().get(key));
                }
            }

            return new HttpResponse(body, headers, code, null);
        } catch (Exception e) {
            Timber.e(e);
            return new HttpResponse(null, null, -1, e);
        }
    }

    public HttpResponse get(String url, Map<String, String> headers) {
        final Request request = buildRequest(url, headers, null);
        try {
            final Call call = this.client.newCall(request);
            // Any HTTP status, including 4xx and 5xx, comes back as a normal response; only
            // transport failures reach the catch.
            final Response response = FirebasePerfOkHttpClient.execute(call);
            return toHttpResponse(response);
        } catch (IOException e) {
            Timber.e(e);
            // The exception message goes into the body, so when the status code is -1 getBody
            // holds that message and not response content.
            return new HttpResponse(e.getMessage(), null, -1, e);
        }
    }

    public void getAsync(String url, Map<String, String> headers, HttpCallback callback) {
        final Request request = buildRequest(url, headers, null);
        final Call call = this.client.newCall(request);
        // OkHttp runs both callbacks on its own dispatcher threads, not on the caller's thread, so
        // the callback must move any UI work back itself.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                // A failure while reading the body reaches onResponse as a response with code -1
                // and an error set, not onFailure.
                callback.onResponse(toHttpResponse(response));
            }
        });
    }

    public HttpResponse postJson(String url, Map<String, String> headers, String json) {
        final Request request = buildJsonRequest(url, headers, json);
        try {
            final Call call = this.client.newCall(request);
            final Response response = FirebasePerfOkHttpClient.execute(call);
            return toHttpResponse(response);

        } catch (IOException e) {
            Timber.e(e);
            return new HttpResponse(e.getMessage(), null, -1, e);
        }
    }

    public HttpResponse postForm(String url, Map<String, String> headers, Map<String, String> formData) {
        final Request request = buildFormRequest(url, headers, formData);
        try {
            final Call call = this.client.newCall(request);
            final Response response = FirebasePerfOkHttpClient.execute(call);
            return toHttpResponse(response);

        } catch (IOException e) {
            Timber.e(e);
            return new HttpResponse(e.getMessage(), null, -1, e);
        }
    }

    // POST Method Async
    public void postJsonAsync(String url, Map<String, String> headers, String json, HttpCallback callback) {
        final Request request = buildJsonRequest(url, headers, json);
        final Call call = this.client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                callback.onResponse(toHttpResponse(response));
            }
        });
    }

    private Request buildRequest(String url, Map<String, String> headers, RequestBody requestBody) {
        final Request.Builder requestBuilder = new Request.Builder();

        // url
        requestBuilder.url(url);

        // headers
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> o : headers.entrySet()) {
                requestBuilder.addHeader(o.getKey(), o.getValue());
            }
        }

        // body
        if (requestBody != null) {
            requestBuilder.post(requestBody);
        } else {
            requestBuilder.get();
        }

        return requestBuilder.build();
    }

    private Interceptor userAgentInterceptor(String userAgent) {
        return chain -> {
            if (userAgent == null || userAgent.isEmpty()) {
                return chain.proceed(chain.request());
            }

            final Request originalRequest = chain.request();
            // addHeader appends rather than replaces, so a User-Agent passed in the caller's
            // headers map is kept and this value is sent as a second one.
            final Request requestWithUserAgent = originalRequest.newBuilder()
                    .addHeader("User-Agent", userAgent)
                    .build();

            return chain.proceed(requestWithUserAgent);
        };
    }
}
