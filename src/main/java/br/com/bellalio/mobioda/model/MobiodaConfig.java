/*
 * Immutable settings for the ads UI, built only through Builder: title bar look, side icons and
 * their listeners, initial height, placeholder, notification, socket options, partner timings,
 * rotation mode and the banner and interstitial provider lists. The single-provider getters return
 * the first entry of each list. isBannerConfig and isInterstitialConfig can never both be true,
 * since each requires its own list non-empty and the other empty or null. The lists are taken from
 * the builder by reference.
 */
package br.com.bellalio.mobioda.model;

import android.app.Notification;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import br.com.bellalio.mobioda.api.AdsProvider;
import br.com.bellalio.mobioda.api.InterstitialAdsProvider;
import br.com.bellalio.mobioda.listener.ClickListener;
import br.com.bellalio.mobioda.listener.StateChangedListener;
import br.com.bellalio.mobioda.util.DimensionUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MobiodaConfig {

    /**
     * 20 dp converted to pixels once, when the class is initialized.
     */
    private static final int DEFAULT_WINDOW_TITLE_SIZE = DimensionUnit.DP.toPx(20);
    public static final int DEFAULT_INITIAL_HEIGHT = 300;
    private String title, wsUrl = "";
    private boolean wsConnectionEnabled = false;
    private int titleColor, titleBackgroundColor, iconLeftColor, iconRightColor, titleHeight, initialHeight,
            bannerRotationMode;
    private long msToPartnersRestart, msToPartnerRotation;
    private Drawable iconLeft, iconRight, imagePlaceholder;
    private Typeface titleTypeface;
    private List<AdsProvider> adsProviders;
    private List<InterstitialAdsProvider> interstitialProviders;
    private Notification notification;
    private StateChangedListener stateChangedListener;
    private ClickListener iconLeftClickListener, iconRightClickListener;

    private MobiodaConfig() {

    }

    /**
     * Lists are assigned, not copied, so the config shares them with the builder and with any list
     * a caller handed in.
     */
    private MobiodaConfig(Builder builder) {
        this.adsProviders = builder.adsProviders;
        this.interstitialProviders = builder.interstitialProviders;
        this.title = builder.title;
        this.titleColor = builder.titleColor;
        this.titleBackgroundColor = builder.titleBackgroundColor;
        this.titleTypeface = builder.titleTypeface;
        this.titleHeight = builder.titleHeight;
        this.iconLeft = builder.iconLeft;
        this.iconLeftClickListener = builder.iconLeftClickListener;
        this.iconLeftColor = builder.iconLeftColor;
        this.iconRight = builder.iconRight;
        this.iconRightClickListener = builder.iconRightClickListener;
        this.iconRightColor = builder.iconRightColor;
        this.initialHeight = builder.initialHeight;
        this.imagePlaceholder = builder.imagePlaceholder;
        this.stateChangedListener = builder.stateChangedListener;
        this.notification = builder.notification;
        this.wsConnectionEnabled = builder.enableWsConnection;
        this.wsUrl = builder.wsUrl;
        this.msToPartnersRestart = builder.msToPartnersRestart;
        this.msToPartnerRotation = builder.msToPartnerRotation;
        this.bannerRotationMode = builder.bannerRotationMode;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public Drawable getIconLeft() {
        return iconLeft;
    }

    public int getIconLeftColor() {
        return iconLeftColor;
    }

    public Drawable getIconRight() {
        return iconRight;
    }

    public int getIconRightColor() {
        return iconRightColor;
    }

    public int getInitialHeight() {
        return initialHeight;
    }

    public Drawable getImagePlaceholder() {
        return imagePlaceholder;
    }

    public ClickListener getIconLeftClickListener() {
        return iconLeftClickListener;
    }

    public ClickListener getIconRightClickListener() {
        return iconRightClickListener;
    }

    public StateChangedListener getStateChangedListener() {
        return stateChangedListener;
    }

    public List<AdsProvider> getAllAdsProviders() {
        return adsProviders;
    }

    public AdsProvider getAdsProvider() {
        // First banner provider, or null when the list is empty.
        return !adsProviders.isEmpty() ? adsProviders.get(0) : null;
    }

    public Notification getNotification() {
        return notification;
    }

    public List<InterstitialAdsProvider> getAllInterstitialProviders() {
        return interstitialProviders;
    }

    public InterstitialAdsProvider getInterstitialProvider() {
        // First interstitial provider, or null when the list is empty; InterstitialAdsActivity
        // uses this one.
        return !interstitialProviders.isEmpty() ? interstitialProviders.get(0) : null;
    }

    public boolean isWsConnectionEnabled() {
        return wsConnectionEnabled;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public long getMsToPartnersRestart() {
        return msToPartnersRestart;
    }

    public long getMsToPartnerRotation() {
        return msToPartnerRotation;
    }

    public int getBannerRotationMode() {
        return bannerRotationMode;
    }

    public boolean isBannerConfig() {
        // True only with banner providers and no interstitial ones; a config holding both kinds is
        // neither banner nor interstitial.
        return adsProviders != null && !adsProviders.isEmpty() &&
                (interstitialProviders == null || interstitialProviders.isEmpty());
    }

    public boolean isInterstitialConfig() {
        return interstitialProviders != null && !interstitialProviders.isEmpty() &&
                (adsProviders == null || adsProviders.isEmpty());
    }

    /**
     * Collects settings with defaults; each setter returns the builder for chaining and build
     * creates the config.
     */
    public static class Builder {
        private String title = "ADS";
        private Typeface titleTypeface;
        /**
         * Defaults: black title on white, title height 20 dp in pixels, initial height 300,
         * rotation disabled; icon colors stay at Integer.MIN_VALUE unless set.
         */
        private int titleColor = Color.parseColor("#000000"), titleBackgroundColor = Color.parseColor("#FFFFFF"),
                iconLeftColor = Integer.MIN_VALUE, iconRightColor = Integer.MIN_VALUE,
                titleHeight = DEFAULT_WINDOW_TITLE_SIZE,
                initialHeight = DEFAULT_INITIAL_HEIGHT, bannerRotationMode = BannerRotationMode.DISABLED;
        /**
         * Defaults of 1000 ms before partners restart and 30000 ms between partner rotations.
         */
        private long msToPartnersRestart = 1000, msToPartnerRotation = 30000;
        private Drawable iconLeft, iconRight, imagePlaceholder;
        private List<AdsProvider> adsProviders = new ArrayList<>();
        private List<InterstitialAdsProvider> interstitialProviders = new ArrayList<>();
        private Notification notification;
        private StateChangedListener stateChangedListener;
        private ClickListener iconLeftClickListener, iconRightClickListener;
        private boolean enableWsConnection = false;
        private String wsUrl = "";

        /**
         * Sets only the notification; both provider lists start empty.
         */
        public Builder(Notification notification) {
            this.notification = notification;
        }

        public Builder(InterstitialAdsProvider provider) {
            // Adds to the builder's own list, so this provider becomes the first interstitial
            // provider.
            interstitialProviders.add(provider);
        }

        public Builder(List<InterstitialAdsProvider> interstitialProviders) {
            // Uses the caller's list itself, so later addInterstitialProvider calls append to that
            // list.
            this.interstitialProviders = interstitialProviders;
        }

        public Builder addProviders(List<AdsProvider> providers) {
            // Replaces the list, dropping providers added earlier with addProvider; later
            // addProvider calls append to the caller's list.
            this.adsProviders = providers;
            return this;
        }

        public Builder addProvider(AdsProvider provider) {
            this.adsProviders.add(provider);
            return this;
        }

        public Builder addInterstitialProvider(InterstitialAdsProvider provider) {
            this.interstitialProviders.add(provider);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder titleBackgroundColor(int titleBackgroundColor) {
            this.titleBackgroundColor = titleBackgroundColor;
            return this;
        }

        public Builder titleTypeface(Typeface titleTypeface) {
            this.titleTypeface = titleTypeface;
            return this;
        }

        public Builder titleHeightDp(int sizeDp) {
            // Converts dp to pixels at the moment of the call.
            this.titleHeight = DimensionUnit.DP.toPx(sizeDp);
            return this;
        }

        public Builder leftIcon(Drawable iconDrawable) {
            iconLeft = iconDrawable;
            return this;
        }

        public Builder onLeftIconClickListener(ClickListener listener) {
            iconLeftClickListener = listener;
            return this;
        }

        public Builder leftIconColor(int iconColor) {
            iconLeftColor = iconColor;
            return this;
        }

        public Builder rightIcon(Drawable iconDrawable) {
            iconRight = iconDrawable;
            return this;
        }

        public Builder onRightIconClickListener(ClickListener listener) {
            iconRightClickListener = listener;
            return this;
        }

        public Builder rightIconColor(int iconColor) {
            iconRightColor = iconColor;
            return this;
        }

        public Builder initialHeight(int initialHeight) {
            this.initialHeight = initialHeight;
            return this;
        }

        public Builder imagePlaceholder(Drawable imagePlaceholder) {
            this.imagePlaceholder = imagePlaceholder;
            return this;
        }

        public Builder onStateChangedListener(StateChangedListener stateChangedListener) {
            this.stateChangedListener = stateChangedListener;
            return this;
        }

        public Builder enableWsConnection() {
            this.enableWsConnection = true;
            return this;
        }

        public Builder withWsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder timeToPartnersRestart(TimeUnit timeUnit, long time) {
            // Example: timeToPartnersRestart(TimeUnit.SECONDS, 2) stores 2000.
            this.msToPartnersRestart = timeUnit.toMillis(time);
            return this;
        }

        public Builder timeToPartnerRotation(TimeUnit timeUnit, long time) {
            // Example: timeToPartnerRotation(TimeUnit.MINUTES, 1) stores 60000.
            this.msToPartnerRotation = timeUnit.toMillis(time);
            return this;
        }

        public Builder bannerRotationMode(int bannerRotationMode) {
            // Any int is stored unchecked; the known values are those in BannerRotationMode.
            this.bannerRotationMode = bannerRotationMode;
            return this;
        }

        public MobiodaConfig build() {
            // Each call creates a new config, but all configs from one builder share its provider
            // lists.
            return new MobiodaConfig(this);
        }
    }
}
