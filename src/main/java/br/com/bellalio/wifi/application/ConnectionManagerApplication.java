/*
 * Application entry point that builds the process-wide setup in a fixed order during onCreate. The
 * order runs Firebase and remote config, then the delegate, Hawk and config providers,
 * preferences, notification channels, crash handling and the job manager. After that come the
 * delegate's create step, network behaviours, locale, log trees, jobs, the delegate's start step
 * and EventBus registration. refreshState loads one JsonBehaviour per configured network into the
 * library manager with the stored credentials, then sets the preferred SSIDs. updateLocale applies
 * the language chosen in preferences. Its own event handler covers known-network coverage
 * notifications, service stop, clearing notifications and feedback broadcasts, and onTerminate
 * lets the delegate unregister first.
 */
package br.com.bellalio.wifi.application;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import br.com.bellalio.wifi.behaviour.JsonBehaviour;
import br.com.bellalio.wifi.di.KatanaApplication;
import br.com.bellalio.wifi.domain.ConfigConnectionCheck;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.handler.WifiNetworkStateHandler;
import br.com.bellalio.wifi.library.model.BehaviourConfig;
import br.com.bellalio.wifi.library.receiver.BroadcastSender;
import br.com.bellalio.wifi.notification.NotificationChannels;
import br.com.bellalio.wifi.notification.NotificationDispatcher;
import br.com.bellalio.wifi.service.NotificationForegroundService;
import br.com.bellalio.wifi.util.AdvertisingIdHolder;
import br.com.bellalio.wifi.util.ConfigWrapper;
import br.com.bellalio.wifi.util.CredentialStore;
import br.com.bellalio.wifi.util.FacebookCredentialStore;
import br.com.bellalio.wifi.util.RemoteConfigManager;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.crash.CrashHandler;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.hawk.Hawk;

import lib.mobile.wifi.data.provider.setup.ProviderSetup;
import logging.LogWriter;
import app.jobs.CmDailyJob;
import app.jobs.JobCreatorImpl;
import lib.mobile.wifi.manager.network.behaviour.BehaviourSync;
import wifi.profile.WelrolioBehaviourRegistry;
import wifi.events.payload.NotificationEvent;
import app.wifi.connection.NetworkKeyManager;
import app.wifi.connection.NotificationUtil;
import app.wifi.connection.TimerUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ConnectionManagerApplication extends KatanaApplication {

    /**
     * Created in onCreate. refreshState and onNotificationEvent read it, so both depend on
     * onCreate having run.
     */
    SharedPreferencesWrapper preferences;
    /**
     * Created in onCreate. Its create and start steps are called from onCreate, and its terminate
     * step from onTerminate.
     */
    private ApplicationDelegate delegate;

    /**
     * Captured from the resources on the first updateLocale call and then kept, so the "auto"
     * setting always falls back to that first-seen locale.
     */
    private Locale currentLocale;

    private void enableCrashReporting() {
        // Habilitando report do Crashlytics
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    private void initDependencies() {
        // Load remote configurations:
        RemoteConfigManager.Companion.initRemoteConfig();
    }

    private void installExceptionHandler() {
        // CrashHandler becomes the handler for uncaught exceptions on any thread that has no
        // handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so on platforms without native multidex support, classes in
        // secondary dex files can be loaded during onCreate.
        MultiDex.install(this);
    }

    /**
     * Reads realm, credentials, connection URL, connection check and authentication type once.
     * Every configured network then gets a JsonBehaviour with the same credentials and a realm
     * taken from getUserRealm(realm). It needs ConfigWrapper and the preferences, both set up
     * earlier in onCreate.
     */
    @Override
    public void refreshState() {

        CredentialStore credentialStore = FacebookCredentialStore.getInstance(this);
        ConfigWrapper config = ConfigWrapper.getInstance();
        String realm = preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USER_REALM);
        String username = credentialStore.getUsername();
        String password = credentialStore.getPassword();
        String connectionUrl = config.getConnectionUrl();
        ConfigConnectionCheck check = config.getConnectionCheck();
        MCareWelrolioBehaviour.AuthenticationType authType = preferences.getAuthenticationType();

        for (BehaviourConfig behaviour : config.getNetworks()) {
            WifiLibraryApplication.libraryManager.addBehaviour(new JsonBehaviour(
                    this, behaviour, username, password, authType, connectionUrl, check, behaviour.getUserRealm(realm)
            ));
        }

        // Runs the disconnected handling before the stored preferred SSIDs are set below.
        new WifiNetworkStateHandler().onWifiDisconnected(this);

        // Set the preferred SSIDs stored in the settings:
        WifiLibraryApplication.libraryManager.setSsids(preferences.getPreferredNetworks());
    }

    /**
     * Picks the language stored in preferences: "auto" means the first-seen locale, and any other
     * value becomes new Locale(value). It then sets the JVM default and updates the base
     * resources.
     */
    public void updateLocale() {

        Resources resources = getResources();
        Context context = getBaseContext();
        Resources baseResources = context != null ? context.getResources() : null;

        // Later calls see a configuration already changed by this method, so the original locale
        // is taken only once.
        if (currentLocale == null && resources != null) {
            Configuration configuration = resources.getConfiguration();
            if(configuration != null) {
                currentLocale = configuration.locale;
            }
        }

        String resourceLocale = new SharedPreferencesWrapper(this).getSelectedLanguage();

        // For example, "auto" gives currentLocale, while "pt" gives new Locale("pt"). If "auto" is
        // chosen and no locale was captured, nothing is changed.
        Locale locale = "auto".contentEquals(resourceLocale) ? currentLocale :
                new Locale(resourceLocale);

        if(locale != null) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            // setLocale is used from API 17 on, and older versions assign the public field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }

            if(baseResources != null && resources != null) {
                // Updating the base context's resources affects getResources as well, because the
                // application delegates to its base context, so later string lookups use the
                // chosen language.
                baseResources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initializing Firebase
        FirebaseApp.initializeApp(this);

        // Initializing dependencies
        initDependencies();

        // Application delegate
        delegate = new ApplicationDelegateImpl();

        // Runs before the delegate's setup so that its services can use the advertising ID holder.
        AdvertisingIdHolder.initialize(this);

        // Hawk must be ready before delegate.onAppStarted, which writes to it.
        Hawk.init(this).build();

        // init the providers
        ConfigWrapper.initialize(this);
        // Config and providers are initialized before anything below reads
        // ConfigWrapper.getInstance.
        ProviderSetup.initialize(this);

        // Created before refreshState and event registration, both of which read it.
        preferences = new SharedPreferencesWrapper(this);

        // Notification channels
        NotificationChannels.createChannels(this);

        // Depends on ConfigWrapper.initialize above for the campaign flag.
        NetworkKeyManager.initialize(ConfigWrapper.getInstance().getCampaign().isToIgnoreFonErrors());

        // enabling Reporting
        enableCrashReporting();

        // Installing the exception handler:
        installExceptionHandler();

        // Allows the job library to use its API 14 job implementation.
        JobConfig.setForceAllowApi14(true);

        // Initializing the job manager
        try {
            // instance throws IllegalStateException while no manager exists, so the catch creates
            // one, and only once per process.
            JobManager.instance();
        } catch (IllegalStateException ignored) {
            JobManager.create(this);
        }

        // On app create:
        delegate.onAppCreate(this);

        // Refreshing the state:
        refreshState();

        // Refreshing the locale (language)
        updateLocale();

        // Planting the Crashlytics tree.
        Timber.plant(new CrashlyticsTree());

        // Real-time logging to Logcat.
        Timber.plant(new RemoteLogcatTree(this));

        /// Initializing jobs:
        JobManager.instance().addJobCreator(new JobCreatorImpl());
        // Scheduled after the job creator is added, so the scheduled job can be built when it
        // runs.
        CmDailyJob.Companion.schedule();

        // Uses 10 minutes when the configuration gives no value, and applies the result as the
        // inherited interval.
        int minutesToNotify = ConfigWrapper.getInstance().getMinutesToNotify(10);
        setIntervalMinutes(minutesToNotify);

        // On app started:
        delegate.onAppStarted(this);

        new AppListener(this);

        // Listening to notification events:
        EventBus.getDefault().register(this);

        // Syncs behaviours only when the registry already holds some.
        if (WelrolioBehaviourRegistry.getInstance().hasBehaviours()) {
            BehaviourSync.getInstance(this).sync();
        }
    }

    @Override
    public void onTerminate() {
        // The delegate unregisters first, then this object, and only then does the superclass run.
        delegate.onTerminate();
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * Central message dispatcher
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationEvent event) {
        // Events without a state are ignored, as in the delegate.
        if (event != null
                && event.getState() != null) {

            switch (event.getState()) {

                /** ON WELROLIO AUTH, ONLY LOG */
                case WELROLIO_AUTHENTICATION_SUCCESS: {
                    LogWriter.logDebug("NOTIFICATION", " WELROLIO AUTH");
                    break;
                }

                /** IF ALREADY CONNECTED, CLEAR THE MESSAGE */
                case CONNECTED_ON_KNOWN_WIFI_NETWORK: {

                    LogWriter.logDebug("NOTIFICATION", " ALREADY CONNECTED");
                    // The delegate may also show its connection notification for this same event.
                    NotificationUtil.clearVideoNotification(this); // clear the message
                    break;
                }

                /** KNOWN NETWORK COVERAGE, NOTIFY THE USER */
                case ON_KNOWN_WIFI_COVERAGE: {

                   LogWriter.logDebug("NOTIFICATION", " KNOWN NETWORK FOUND");

                    // The return ends the handler just as the break would, since nothing follows
                    // the switch.
                    if (!preferences.isKnownNetworkNotification()) {
                        LogWriter.logDebug("NOTIFICATION", " Known network notification disabled. Ignoring.");
                        return;
                    }

                    // Notifies only when TimerUtil reports 5 minutes elapsed for that timer key.
                    if (TimerUtil.getInstance(this).isTimeElapsed(
                            "networkNotificationTimer", TimeUnit.MINUTES, 5)) {

                        // Extras come from the state, not the event. If the scan result is
                        // missing, null is passed on.
                        Bundle extras = event.getState().getExtras();
                        ScanResult scanResult = null;

                        if (extras != null && extras.containsKey("extraScanResult")) {
                            scanResult = extras.getParcelable("extraScanResult");
                        }

                        NotificationDispatcher.notifyKnownNetwork(this, scanResult);
                    }

                    break;
                }

                /** TOGGLE THE FOREGROUND SERVICE WHEN NOTIFICATION IS CANCELED */
                case CONNECTED_NOTIFICATION_CLEARED: {
                    NotificationForegroundService.stop(this);
                    break;
                }

                case WIFI_DISABLED: {
                    // Wi-Fi being disabled clears every notification the app shows.
                    NotificationUtil.clearAllNotifications(this);
                    break;
                }

                /** A FINISHED SESSION: THE RECEIVER DECIDES WHETHER TO ASK FOR FEEDBACK */
                case ASK_FOR_FEEDBACK: {
                    // The event's extras are forwarded with the schedule-evaluate action.
                    BroadcastSender.send(this, ".SCHEDULE_EVALUATE_NETWORK", event.getExtras());
                    break;
                }

                default: {
                    // Any other state, including those only the delegate handles, is just logged.
                    LogWriter.logDebug("NOTIFICATION", " NOT TREATED: " + event.getState());
                    break;
                }
            }
        }
    }
}
