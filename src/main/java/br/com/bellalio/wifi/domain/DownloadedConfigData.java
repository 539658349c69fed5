/*
 * Keeps a downloaded config as raw JSON with its etag and date, and parses it into a Config only
 * when getConfig is called.
 */
package br.com.bellalio.wifi.domain;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DownloadedConfigData implements Serializable {

  private String config;

  private String etag;

  private long lastConfigDate = -1;

  public DownloadedConfigData(String config, String etag, long lastConfigDate) {
    this.config = config;
    this.etag = etag;
    this.lastConfigDate = lastConfigDate;
  }

  @Nullable
  public Config getConfig() {
    try {
      // Parses again on each call, so each call returns a new Config; any parse failure is
      // recorded to Crashlytics and yields null.
      return new Gson().fromJson(config, Config.class);
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    return null;
  }

  @NotNull
  public String getEtag() {
    return etag == null ? "" : etag;
  }

  public long getLastConfigDate() {
    return lastConfigDate;
  }
}
