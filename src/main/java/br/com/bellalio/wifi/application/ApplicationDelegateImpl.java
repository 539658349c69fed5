/*
 * Sets up the app's services when it is created, then listens for connection events on the default
 * EventBus. It tracks authentication outcomes, schedules a connection-renew job, and shows or
 * clears connection notifications. onAppCreate runs the service setup and stores the application.
 * onAppStarted registers this object on the bus and sends a user_type event, and onTerminate
 * unregisters it. Two fields, the last tracked state and whether sponsored authentication was
 * requested, control which events reach analytics. The stored application must be set before any
 * event arrives, and this holds because registration happens only in onAppStarted, which the
 * application calls after onAppCreate.
 */
package br.com.bellalio.wifi.application;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import br.com.bellalio.reportmanager.model.ReportManagerConfig;
import br.com.bellalio.reportmanager.model.TagSettings;
import br.com.bellalio.wifi.advertising.activity.RewardActivity;
import br.com.bellalio.wifi.advertising.reporter.model.AdvertisingReportEntity;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.advertising.notification.RewardNotification;
import br.com.bellalio.wifi.domain.ConfigReportManager;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.notification.NotificationDispatcher;
import br.com.bellalio.wifi.util.ConfigWrapper;
import br.com.bellalio.wifi.util.FacebookCredentialStore;
import br.com.bellalio.wifi.util.FixRunner;

import com.amazonaws.regions.Regions;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.evernote.android.job.JobManager;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.orhanobut.hawk.Hawk;

import app.bundle.BundleStarter;
import app.notification.messaging.InAppManager;
import app.jobs.ConnectionRenewJob;
import wifi.profile.WelrolioBehaviourRegistry;
import wifi.events.payload.NotificationEvent;
import app.wifi.connection.NotificationUtil;
import app.wifi.connection.PreferencesUtil;
import lib.mobile.wifi.manager.setup.ModuleSetup;
import ngt.init.NgtInitializer;
import lib.mobile.wifi.manager.setup.options.ApplicationOptions;
import app.report.manager.ReportManager;
import app.report.transport.kinesis.KinesisReportTransport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Application delegate that sets up the application's services
 * and reacts to connection events.
 */
public class ApplicationDelegateImpl implements ApplicationDelegate {

    /**
     * Last authentication state sent to analytics. Each tracking branch compares against it, so a
     * repeated event of the same state sends no second analytics event until a network change
     * resets it to DEFAULT.
     */
    private State state = State.DEFAULT;
    /**
     * Set only by a sponsored-authentication-required event. Success, failure,
     * incorrect-credential and treated-error events are tracked only while it is true, and a
     * tracked success clears it.
     */
    private boolean sponsoredAuthRequired = false;

    /**
     * Assigned in onAppCreate and read by onNotificationEvent for contexts and notifications.
     */
    private ConnectionManagerApplication app;

    @Override
    public void onAppCreate(ConnectionManagerApplication app) {

        // Stored first because the event handler relies on it after registration in onAppStarted.
        this.app = app;

        /* enable library */
        WifiLibraryApplication.getInstance().enabled = true;

        // Init: configuration provider
        ConfigWrapper config = ConfigWrapper.getInstance();

        // Fixes:
        FixRunner.runFixes(app);

        // setup: report manager
        setupReporting(app, config);
        InAppManager.initializeDefault(app);
        NgtInitializer.initialize(app);
        initAnalytics(app);

        // comScore
        startComscore(app);

        // setting up modules
        ModuleSetup.initialize(app, new ApplicationOptions(app.getBaseContext()));

        // setting up facebook
        if (FacebookSdk.isInitialized()) {
            // The SDK is already initialized, so only app-event logging is activated.
            AppEventsLogger.activateApp(app);
        } else {
            // The SDK is initialized before activateApp so that the logger has an initialized SDK
            // to work with.
            FacebookSdk.sdkInitialize(app);
            AppEventsLogger.activateApp(app);
        }

        // Clears the stored sponsored extra from preferences on each creation, before any event
        // handling begins.
        PreferencesUtil.deleteSponsoredExtra(app.getBaseContext());
        AudienceNetworkAds.initialize(app);
    }

    @Override
    public void onAppStarted(ConnectionManagerApplication app) {
        // From here on, NotificationEvents reach onNotificationEvent on the main thread. EventBus
        // rejects a second register of the same subscriber, so this pairs with the single
        // unregister in onTerminate.
        EventBus.getDefault().register(this);
        FixRunner.runFixes(app);

        // Hawk is initialized in the application's onCreate before this method runs, so the write
        // is possible here.
        Hawk.put("is_homolog_vpaid_version", Boolean.valueOf(false));

        // Sends exactly one user_type event per start. It sends sponsored when stored credentials
        // come from Facebook login, eligible when there are other credentials, and no_user when
        // there are none.
        if (FacebookCredentialStore.getInstance(app).hasCredentials()) {
            if (FacebookCredentialStore.getInstance(app).isFacebookLogin()) {
                CompositeTracker.getInstance(app).sendEvent("user_type", "sponsored");
            } else {
                CompositeTracker.getInstance(app).sendEvent("user_type", "eligible");
            }
        } else {
            CompositeTracker.getInstance(app).sendEvent("user_type", "no_user");
        }
    }

    /**
     * The application class subscribes to the same event type, and each event reaches both
     * handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationEvent event) {
        Timber.i("event: %s", event.getState());

        // Events without a state are ignored entirely.
        if (event != null && event.getState() != null) {

            String ssid;
            // The SSID comes from the payload when there is one, and is then passed to
            // shouldNotify by the success and known-network branches.
            if (event.getPayload() != null) {
                ssid = event.getPayload().getSsid();
            } else {
                // Placeholder used when there is no payload, so shouldNotify still
                // receives a non-null SSID.
                ssid = "N/A";
            }

            // Each branch updates the tracked state only together with its analytics event. The
            // flag decides whether that event is allowed at all.
            switch (event.getState()) {
                case WELROLIO_AUTHENTICATION_SUCCESS: {
                    // Tracks success only on the first success after a sponsored request. For
                    // example, REQUIRED sets the flag, the first SUCCESS tracks and records the
                    // state, and a second SUCCESS finds the same state and skips.
                    if (state != State.WELROLIO_AUTHENTICATION_SUCCESS && sponsoredAuthRequired) {
                        CompositeTracker.getInstance(app.getApplicationContext())
                                .trackEvent(AnalyticsEvents.Events.WELROLIO_AUTH_SUCCESS);
                        state = State.WELROLIO_AUTHENTICATION_SUCCESS;

                        // Schedule renew connection
                        if (JobManager.instance().getAllJobRequestsForTag("connection_renew_job_notification_tag").isEmpty()) {
                            // Reached only when no job request with the renew tag exists, so
                            // repeated successes schedule no duplicate. The behaviour is looked up
                            // for the network currently reported by WifiManager.
                            WifiManager wifiManager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            MCareWelrolioBehaviour behaviour = WelrolioBehaviourRegistry.getInstance().findBehaviour(app.getApplicationContext(), wifiInfo);
                            // The renew job is scheduled with argument 11 only for Facebook-login
                            // users or for behaviours in a sponsored realm.
                            if (FacebookCredentialStore.getInstance(app.getBaseContext()).isFacebookLogin() || behaviour.isSponsoredRealm()) {
                                ConnectionRenewJob.Companion.schedule(11);
                            }
                        }

                        // After this, failures on this network go untracked until another
                        // sponsored-authentication request sets the flag again.
                        sponsoredAuthRequired = false;
                    }
                    // Runs on every success event, whether or not the tracking block ran. It
                    // notifies only when the app allows this SSID and no sponsored login is active
                    // on the reward screen.
                    if (app.shouldNotify(ssid)
                            && !RewardActivity.Companion.getSponsoredLoginActive()) {
                        NotificationDispatcher.notifyIfConnected(this.app, event.getPayload(), null);
                    }

                    break;
                }
                // Same notification rule as on success, with no analytics.
                case CONNECTED_ON_KNOWN_WIFI_NETWORK: {
                    if (app.shouldNotify(ssid)
                            && !RewardActivity.Companion.getSponsoredLoginActive()) {
                        NotificationDispatcher.notifyIfConnected(this.app, event.getPayload(), null);
                    }
                    break;
                }
                case WELROLIO_AUTHENTICATION_FAILED: {
                    // A failure is tracked once per state change while a sponsored request is
                    // pending, but the connection notification is cleared on every failure.
                    if (state != State.WELROLIO_AUTHENTICATION_FAILED && sponsoredAuthRequired) {
                        CompositeTracker.getInstance(app.getApplicationContext())
                                .trackEvent(AnalyticsEvents.Events.WELROLIO_AUTH_FAILED);
                        state = State.WELROLIO_AUTHENTICATION_FAILED;
                    }
                    NotificationUtil.clearConnectionNotification(this.app);
                    break;
                }
                case WELROLIO_GENERIC_ERROR: {
                    // A generic error only clears the connection notification and leaves tracking
                    // untouched.
                    NotificationUtil.clearConnectionNotification(this.app);
                    break;
                }
                case WELROLIO_INCORRECT_USERNAME_OR_PASSWORD: {
                    // Reported under the same failed-auth analytics event as an authentication
                    // failure, and no notification is cleared.
                    if (state != State.WELROLIO_INCORRECT_USERNAME_OR_PASSWORD && sponsoredAuthRequired) {
                        CompositeTracker.getInstance(app.getApplicationContext()).trackEvent(AnalyticsEvents.Events.WELROLIO_AUTH_FAILED);
                        state = State.WELROLIO_INCORRECT_USERNAME_OR_PASSWORD;
                    }
                    break;
                }
                case WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED: {
                    // The condition is the reverse of the others: it tracks only while no request
                    // is pending, and it then sets the flag that the later outcome events require.
                    if (state != State.WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED && !sponsoredAuthRequired) {
                        CompositeTracker.getInstance(app.getApplicationContext())
                                .trackEvent(AnalyticsEvents.Events.WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED);
                        sponsoredAuthRequired = true;
                        state = State.WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED;
                    }
                    // These run on every such event: the connection and renew notifications are
                    // cleared and the reward notification is scheduled if due.
                    NotificationUtil.clearConnectionNotification(this.app);
                    NotificationUtil.clearRenewNotification(this.app);
                    RewardNotification.scheduleIfDue(this.app);
                    break;
                }
                case WELROLIO_TREATED_ERROR: {
                    // Tracked as a failed authentication, once per state change, while a sponsored
                    // request is pending.
                    if (state != State.WELROLIO_TREATED_ERROR && sponsoredAuthRequired) {
                        CompositeTracker.getInstance(app.getApplicationContext())
                                .trackEvent(AnalyticsEvents.Events.WELROLIO_AUTH_FAILED);
                        state = State.WELROLIO_TREATED_ERROR;
                    }
                    break;
                }
                case CHANGING_NETWORK_OR_DISCONNECTING: {
                    // Resets tracking so that events on the next network are counted afresh. The
                    // reward screen's own reset before its sponsored login keeps the request.
                    state = State.DEFAULT;
                    // The request survives only while the reward screen's sponsored login is
                    // active. For example, true with an active login stays true, and true with no
                    // active login becomes false.
                    sponsoredAuthRequired = sponsoredAuthRequired && RewardActivity.Companion.getSponsoredLoginActive();
                    Timber.i("CHANGING_NETWORK_OR_DISCONNECTING");
                    break;
                }
            }
        }
    }

    private void initAnalytics(Application app) {
        // Analytics setup is delegated entirely to BundleStarter.
        BundleStarter.start(app);
    }

    private void startComscore(Application app) {
        // The publisher configuration is added to comScore's configuration before Analytics.start,
        // using the application context.
        PublisherConfiguration publisherConfiguration = new PublisherConfiguration.Builder()
                .publisherId("YOUR_PUBLISHER_ID")
                .publisherSecret("YOUR_PUBLISHER_SECRET")
                .build();

        Analytics.getConfiguration().addClient(publisherConfiguration);
        Analytics.start(app.getApplicationContext());
    }

    /**
     * Reads the report-manager settings from the configuration once, and builds nothing when
     * reporting is off.
     */
    private void setupReporting(Application app, ConfigWrapper config) {
        // setup report manager

        ConfigReportManager configReportManager = config.getReportManager();

        // When reporting is disabled, ReportManager is never initialized and no tag is added.
        if (configReportManager.isEnabled()) {
            // The daily from/to hours, the execution window minimum and maximum in minutes, and
            // the charging and Wi-Fi requirements all come from the configured report-manager
            // settings.
            ReportManagerConfig.Builder startConfigBuilder = new ReportManagerConfig.Builder()
                    .withReportDailyFromToHours(
                            configReportManager.getDailyExecutionFromHours(),
                            configReportManager.getDailyExecutionToHours()
                    )
                    .withReportExecutionWindow(
                            configReportManager.getMinExecWindowMins(),
                            configReportManager.getMaxExecWindowMins()
                    )
                    .requiresCharging(configReportManager.isChargingEnforced())
                    .requiresWifi(configReportManager.isWifiEnforced());

            // Must come before getInstance below, which returns the manager created here.
            ReportManager.initialize(app, startConfigBuilder.build());
            // Advertising report entities are sent through a Kinesis transport in US_EAST_1 to the
            // stream named in the configuration.
            TagSettings advertisingSettings = new TagSettings(AdvertisingReportEntity.class,
                    new KinesisReportTransport(app, Regions.US_EAST_1,
                            "YOUR_IDENTITY_POOL_ID",
                            configReportManager.getStreamName()));
            // The tag name ties later advertising reports to these settings.
            ReportManager.getInstance().
                    addTag("ADVERTISING_REPORT", advertisingSettings);
        }
    }



    /**
     * Undoes the EventBus registration of onAppStarted, as the application does for itself.
     */
    @Override
    public void onTerminate() {
        // Pairs with the registration in onAppStarted, and is called by the application before it
        // unregisters itself.
        EventBus.getDefault().unregister(this);
    }
}
