package br.com.bellalio.wifi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * When and with which texts the feedback prompt is shown, and the opinion screen's options.
 */
public class ConfigFeedbackEntity implements Serializable {

    public boolean enabled;
    public int hoursForNextNotification;
    public int hoursForNextNotificationAfterFeedback;
    public int hoursForNextNotificationAfterFeedbackNegative;
    public String feedbackNotificationText;
    public String secondFeedbackNotificationText;
    public int minutesToNotify;
    public List<LocaleEntity> locale;
    public ConfigFeedbackScreenEntity feedbackScreen;
}
