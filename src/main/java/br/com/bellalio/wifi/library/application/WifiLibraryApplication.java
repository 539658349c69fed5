/*
 * Application base class that sets up the Wi-Fi library when the process starts. onCreate records
 * the static instance, registers the job creator, loads the default preferences, initializes the
 * event manager and binds the library service; onTerminate tears them down again. Subclasses
 * supply refreshState, which ensureConnected calls only when the shared behaviour registry is
 * empty and restart calls after emptying it. shouldNotify and reset share lastSsid to suppress
 * repeat notifications for the same network.
 */
package br.com.bellalio.wifi.library.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.bellalio.wifi.library.connection.handler.WifiConnectionHandlers;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.job.WifiJobCreator;
import br.com.bellalio.wifi.library.service.WifiLibService;

import com.evernote.android.job.JobManager;

import timber.log.Timber;

import wifi.events.WifiEventManager;
import wifi.events.payload.WifiEvent;
import wifi.profile.WelrolioBehaviourRegistry;

import java.util.concurrent.TimeUnit;

public abstract class WifiLibraryApplication extends Application {

  private String lastSsid;
  private static WifiLibraryApplication instance;
  protected static WelrolioBehaviourRegistry libraryManager;
  public boolean enabled;
  public boolean notifying = false;
  private static final WifiEvent notificationConfig;
  private SharedPreferences preferences;
  private int intervalMinutes;

  static {
    WifiEvent.WifiEventBuilder builder = new WifiEvent.WifiEventBuilder();
    builder.addDelivery(EventDelivery.NOTIFICATION);
    builder.withState(State.CONNECTED_NOTIFICATION_CLEARED);
    notificationConfig = builder.build();
    libraryManager = WelrolioBehaviourRegistry.getInstance();
  }

  public void setNotifying(boolean value){
  }

  public void setIntervalMinutes(int intervalMinutes){
    this.intervalMinutes = intervalMinutes;
  }

  public static WifiLibraryApplication getInstance() {
    return instance;
  }

  /**
   * Returns false only when the SSID equals the one last notified; otherwise it remembers the new
   * SSID and returns true. With lastSsid "A", a call with "A" gives false, while a call with "B"
   * gives true and makes "B" the new reference. The first call after start or reset always returns
   * true.
   */
  public boolean shouldNotify(String ssid) {
    Timber.d("Old SSID: %s, New SSID: %s", lastSsid, ssid);
    if (lastSsid != null && lastSsid.contentEquals(ssid)) {
      Timber.d("Not to notify");
      return false;
    }
    lastSsid = ssid;
    Timber.d("Has to notify");
    return true;
  }

  public void ensureConnected() {
    if (!libraryManager.hasBehaviours()) {
      refreshState();
    }
  }

  /**
   * Needs onCreate to have run first, because preferences is only assigned there. Clearing both
   * the stored key and lastSsid makes the next shouldNotify call return true for any SSID.
   */
  public void reset() {
    if (preferences.contains("lastSsidNotified")) {
      Timber.d("Removing lastSsid notified");
      preferences.edit().remove("lastSsidNotified").apply();
    }
    lastSsid = null;
    notificationConfig.publish();
  }

  public void restart() {
    libraryManager.clearBehaviours();
    refreshState();
  }

  public void unregister() {
    WifiConnectionHandlers.Companion.stopAll(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    WifiLibraryApplication.instance = this;
    WifiJobCreator creator = new WifiJobCreator();
    JobManager.create(this).addJobCreator(creator);
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    WifiEventManager.initialize();
    WifiLibService.bindAndStart(this);
  }

  @Override
  public void onTerminate() {
    WifiEventManager.destroy();
    unregister();
    super.onTerminate();
  }

  public abstract void refreshState();

  /**
   * For example, 15 minutes gives 900000 ms; until setIntervalMinutes is called the interval is 0.
   */
  public long getIntervalMillis() {
    return TimeUnit.MINUTES.toMillis(intervalMinutes);
  }

  public interface Callback {
  }
}
