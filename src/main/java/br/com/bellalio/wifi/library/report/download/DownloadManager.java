package br.com.bellalio.wifi.library.report.download;

import android.content.Context;
import android.os.SystemClock;

import app.wifi.connection.LogUtil;
import wifi.http.HttpClient;
import wifi.http.HttpResponse;

/**
 * Speed test of the login report: downloads a file and measures how long it took.
 */
public class DownloadManager {

    /**
     * Milliseconds taken to download the whole body of the URL, or -1 when the download fails. It
     * blocks the calling thread.
     */
    public static long getDownloadTime(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        final HttpClient httpClient = new HttpClient.HttpClientBuilder(context).build();
        final long start = SystemClock.elapsedRealtime();
        final HttpResponse response = httpClient.get(url, null);
        final long elapsed = SystemClock.elapsedRealtime() - start;
        if (response == null || !response.isSuccessful()) {
            LogUtil.logWarn("DownloadManager", "Download failed: " + url);
            return -1;
        }
        return elapsed;
    }
}
