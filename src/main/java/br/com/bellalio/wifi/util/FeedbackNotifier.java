/*
 * Decides when to ask the user for feedback after a Wi-Fi session, keeping its state in the
 * private "feedbackPref" preferences: the last session, the last notification time, the last
 * feedback time and whether that feedback was positive. notifyIfDue compares these times with the
 * intervals in the feedback config and, when due, stores the new notification time before handing
 * the session and text to the caller's NotificationCallback. Recording feedback through
 * saveFeedbackDate and saveFeedbackPositive switches notifyIfDue to its after-feedback intervals.
 */
package br.com.bellalio.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.wifi.domain.ConfigFeedbackEntity;
import br.com.bellalio.wifi.library.model.SessionBean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.concurrent.TimeUnit;

public class FeedbackNotifier {

    private static FeedbackNotifier instance;

    /**
     * Read once when the single instance is built, so later config reloads don't reach it;
     * ConfigWrapper.initialize must have run before first use or construction throws.
     */
    private ConfigFeedbackEntity config;
    private SharedPreferences prefs;

    private FeedbackNotifier(Context appContext) {
        prefs = appContext.getSharedPreferences("feedbackPref", Context.MODE_PRIVATE);
        config = ConfigWrapper.getInstance().getFeedback();
    }

    public static FeedbackNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackNotifier(context.getApplicationContext());
        }

        return instance;
    }

    public void saveNotificationDate(final long timestamp) {
        prefs.edit()
                .putLong("lastNotificationDate", timestamp)
                .apply();
    }

    public SessionBean getLastSession() {

        final String sessionBeanJson = prefs.getString("lastSession", null);
        if (sessionBeanJson == null || sessionBeanJson.isEmpty()) {
            return null;
        }

        Gson gson = new Gson();
        try {
            // Malformed stored JSON gives null instead of an exception.
            SessionBean sessionBean = gson.fromJson(sessionBeanJson, SessionBean.class);
            return sessionBean;
        } catch (JsonParseException ex) {
        }
        return null;
    }

    public boolean hasLastFeedbackDate() {
        // -1 is the default when no feedback date is stored.
        return this.getLastFeedbackDate() != -1;
    }

    public boolean isLastFeedbackPositive() {
        return prefs.getBoolean("lastFeedbackIsPositive", false);
    }

    public long getLastNotificationDate() {
        return prefs.getLong("lastNotificationDate", -1);
    }

    public void notifyIfDue(SessionBean sessionBean, NotificationCallback callback) {
        if (config != null && config.enabled) {
            // Stored before the timing check, so the latest session is kept even when no
            // notification goes out.
            saveSession(sessionBean);
            long currentTime = System.currentTimeMillis();

            // Once feedback exists, the wait runs from the later of the feedback date and the last
            // notification date, its length depends on whether that feedback was positive, and
            // the second-feedback text is sent.
            if (hasLastFeedbackDate()) {
                long hours = isLastFeedbackPositive() ?
                        TimeUnit.HOURS.toMillis(config.hoursForNextNotificationAfterFeedback) :
                        TimeUnit.HOURS.toMillis(config.hoursForNextNotificationAfterFeedbackNegative);

                // E.g. positive feedback at time F with 72 configured hours and no notification
                // since gives F + 72 h; an unset notification date of -1 loses to any real
                // feedback time.
                long hoursTimespan = Math.max(getLastFeedbackDate(), getLastNotificationDate()) + hours;
                if (currentTime > hoursTimespan) {
                    saveNotificationDate(currentTime);
                    callback.onNotify(sessionBean, config.secondFeedbackNotificationText);
                }

            } else {
                long lastNotificationDate = getLastNotificationDate();
                long hoursInMillis = TimeUnit.HOURS.toMillis(config.hoursForNextNotification);
                long hoursInTimespan = hoursInMillis + lastNotificationDate;

                // -1 means no notification was ever sent, so the first enabled call notifies at
                // once; otherwise, with 24 configured hours, it waits until 24 h after the last
                // one.
                boolean neverNotified = lastNotificationDate == -1;
                if (neverNotified || currentTime > hoursInTimespan) {
                    saveNotificationDate(currentTime);
                    callback.onNotify(sessionBean, config.feedbackNotificationText);
                }
            }
        }
    }

    public void saveFeedbackDate(final long timestamp) {
        prefs.edit()
                .putLong("lastFeedbackDate", timestamp)
                .apply();
    }

    private void saveSession(SessionBean sessionBean) {
        Gson gson = new Gson();
        String sessionBeanJson = gson.toJson(sessionBean);

        prefs.edit().putString("lastSession", sessionBeanJson).apply();
    }

    public void saveFeedbackPositive(boolean feedbackPositive) {
        prefs.edit().putBoolean("lastFeedbackIsPositive", feedbackPositive).apply();
    }

    public long getLastFeedbackDate() {
        return prefs.getLong("lastFeedbackDate", -1);
    }

    /**
     * Interface for user notification callback.
     */
    public interface NotificationCallback {
        void onNotify(SessionBean sessionBean, String notificationText);
    }
}
