/*
 * Plays only the first playlist item's "pre" ad break and then leaves the content "playing" with
 * no further events, while JW Player also plays mid-roll and post-roll breaks at their offsets and
 * honours the mute and controls flags of the config, which this view never reads.
 */
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.SetupErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.AdClickListener;
import com.longtailvideo.jwplayer.events.listeners.AdCompleteListener;
import com.longtailvideo.jwplayer.events.listeners.AdErrorListener;
import com.longtailvideo.jwplayer.events.listeners.AdImpressionListener;
import com.longtailvideo.jwplayer.events.listeners.AdPlayListener;
import com.longtailvideo.jwplayer.events.listeners.AdSkipListener;
import com.longtailvideo.jwplayer.events.listeners.AdTimeListener;
import com.longtailvideo.jwplayer.events.listeners.ErrorListener;
import com.longtailvideo.jwplayer.events.listeners.PlaylistListener;
import com.longtailvideo.jwplayer.events.listeners.SetupErrorListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for JW Player's JWPlayerView (the JW Player SDK is not served here): a plain view that
 * "plays" a playlist. It decodes no media: a "pre" VAST ad break is fetched from its tag, and the
 * ad's duration and click-through URL from the VAST answer drive the ad events (impression, play,
 * one time event a second, complete; a tap on the view is an ad click). Content after the ad
 * "plays" until stop; a tag that can't be fetched or holds no ad gives an ad error.
 */
public class JWPlayerView extends FrameLayout {

    private static final Pattern AD = Pattern.compile("<Ad[\\s>]");
    private static final Pattern DURATION = Pattern.compile("<Duration>\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)\\s*</Duration>");
    private static final Pattern CLICK_THROUGH = Pattern.compile(
            "<ClickThrough[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*(.*?)\\s*(?:\\]\\]>)?\\s*</ClickThrough>", Pattern.DOTALL);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SetupErrorListener> setupErrorListeners = new CopyOnWriteArrayList<>();
    private final List<ErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<PlaylistListener> playlistListeners = new CopyOnWriteArrayList<>();
    /**
     * The complete, error and ad-skipped listeners are stored but never called here, whereas JW
     * Player calls them when an item ends, playback fails or an ad is skipped.
     */
    private final List<VideoPlayerEvents.OnCompleteListener> completeListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorListener> adErrorListeners = new CopyOnWriteArrayList<>();
    private final List<AdSkipListener> adSkippedListeners = new CopyOnWriteArrayList<>();
    private final List<AdPlayListener> adPlayListeners = new CopyOnWriteArrayList<>();
    private final List<AdCompleteListener> adCompleteListeners = new CopyOnWriteArrayList<>();
    private final List<AdClickListener> adClickListeners = new CopyOnWriteArrayList<>();
    private final List<AdTimeListener> adTimeListeners = new CopyOnWriteArrayList<>();
    private final List<AdImpressionListener> adImpressionListeners = new CopyOnWriteArrayList<>();

    private PlayerConfig config;
    private List<PlaylistItem> playlist = new ArrayList<>();
    /** Raised by every load and stop, so answers of an earlier run are dropped. */
    private int generation;
    private boolean playing;
    private boolean paused;
    private String adTag;
    private double adDuration;
    private double adPosition;
    private Runnable pendingTick;

    public JWPlayerView(Context context) {
        super(context);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the config and loads its playlist; a playlist that is empty or has an item without a file is a setup error. */
    public void setup(PlayerConfig config) {
        this.config = config;
        List<PlaylistItem> items = config.getPlaylist();
        if (items == null || items.isEmpty()) {
            handler.post(() -> fireSetupError("The playlist is empty"));
            return;
        }
        for (PlaylistItem item : items) {
            if (item.getFile() == null || item.getFile().isEmpty()) {
                handler.post(() -> fireSetupError("A playlist item has no file"));
                return;
            }
        }
        load(items);
    }

    /** Replaces the playlist, tells the playlist listeners, and plays it when the config says autostart. */
    public void load(List<PlaylistItem> playlist) {
        stop();
        this.playlist = playlist == null ? new ArrayList<>() : playlist;
        final List<PlaylistItem> loaded = this.playlist;
        final int run = generation;
        handler.post(() -> {
            if (run == generation) {
                for (PlaylistListener l : playlistListeners) l.onPlaylist(new PlaylistEvent(loaded));
            }
        });
        if (config != null && config.getAutostart()) {
            play();
        }
    }

    /** Starts the first item (its "pre" ad break first), or resumes a paused ad. */
    public void play() {
        if (paused) {
            paused = false;
            if (adTag != null) {
                scheduleTick(0);
            }
            return;
        }
        if (playing || playlist.isEmpty()) {
            return;
        }
        playing = true;
        AdBreak pre = null;
        for (AdBreak b : playlist.get(0).getAdSchedule()) {
            if ("pre".equals(b.getOffset())) {
                pre = b;
                break;
            }
        }
        if (pre != null) {
            fetchAd(pre.getTag());
        }
    }

    /**
     * Only freezes the ad clock; no pause event is fired, unlike JW Player.
     */
    public void pause() {
        if (playing && !paused) {
            paused = true;
            cancelTick();
        }
    }

    /** Stops playback; nothing more is fired for what was playing. */
    public void stop() {
        generation++;
        cancelTick();
        playing = false;
        paused = false;
        adTag = null;
    }

    public void addOnSetupErrorListener(SetupErrorListener l) {
        setupErrorListeners.add(l);
    }

    public void addOnErrorListener(ErrorListener l) {
        errorListeners.add(l);
    }

    public void addOnPlaylistListener(PlaylistListener l) {
        playlistListeners.add(l);
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener l) {
        completeListeners.add(l);
    }

    public void addOnAdErrorListener(AdErrorListener l) {
        adErrorListeners.add(l);
    }

    public void addOnAdSkippedListener(AdSkipListener l) {
        adSkippedListeners.add(l);
    }

    public void addOnAdPlayListener(AdPlayListener l) {
        adPlayListeners.add(l);
    }

    public void addOnAdCompleteListener(AdCompleteListener l) {
        adCompleteListeners.add(l);
    }

    public void addOnAdClickListener(AdClickListener l) {
        adClickListeners.add(l);
    }

    public void addOnAdTimeListener(AdTimeListener l) {
        adTimeListeners.add(l);
    }

    public void addOnAdImpressionListener(AdImpressionListener l) {
        adImpressionListeners.add(l);
    }

    /** A tap while an ad plays is a click on the ad. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return performClick();
        }
        return adTag != null || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // A tap here only calls the click listeners and opens no click-through page, unlike JW
        // Player, which opens the ad's click-through URL.
        if (adTag != null) {
            String tag = adTag;
            for (AdClickListener l : adClickListeners) l.onAdClick(new AdClickEvent(tag));
            return true;
        }
        return handled;
    }

    private void fetchAd(final String tag) {
        final int run = generation;
        new Thread(() -> {
            String vast = null;
            String error = null;
            try {
                vast = get(tag);
            } catch (IOException | RuntimeException e) {
                error = "Ad tag request failed: " + e.getMessage();
            }
            final String answer = vast;
            final String failure = error;
            handler.post(() -> {
                if (run == generation) {
                    startAd(tag, answer, failure);
                }
            });
        }, "jwplayer-vast").start();
    }

    private void startAd(String tag, String vast, String failure) {
        // A VAST Wrapper is not followed here: a wrapper matches AD but holds no Duration, so it
        // ends as an ad error, whereas JW Player fetches the wrapped tag.
        if (failure == null && (vast == null || !AD.matcher(vast).find())) {
            failure = "No ad in the VAST response";
        }
        Matcher duration = vast == null ? null : DURATION.matcher(vast);
        if (failure == null && !duration.find()) {
            failure = "The VAST ad has no duration";
        }
        if (failure != null) {
            playing = false;
            for (AdErrorListener l : adErrorListeners) l.onAdError(new AdErrorEvent(tag, failure));
            return;
        }
        adDuration = Integer.parseInt(duration.group(1)) * 3600 + Integer.parseInt(duration.group(2)) * 60
                + Double.parseDouble(duration.group(3));
        Matcher click = CLICK_THROUGH.matcher(vast);
        String clickThrough = click.find() ? click.group(1) : null;
        adTag = tag;
        adPosition = 0;
        for (AdImpressionListener l : adImpressionListeners) l.onAdImpression(new AdImpressionEvent(tag, clickThrough));
        for (AdPlayListener l : adPlayListeners) l.onAdPlay(new AdPlayEvent(tag));
        tick();
    }

    /** One time event a second; at the end of the ad, the ad is complete and the content starts. */
    private void tick() {
        pendingTick = null;
        String tag = adTag;
        double position = Math.min(adPosition, adDuration);
        for (AdTimeListener l : adTimeListeners) l.onAdTime(new AdTimeEvent(position, adDuration));
        if (tag != adTag || paused) {
            return;
        }
        if (position >= adDuration) {
            adTag = null;
            for (AdCompleteListener l : adCompleteListeners) l.onAdComplete(new AdCompleteEvent(tag));
            return;
        }
        adPosition = position + 1;
        scheduleTick(1000);
    }

    private void scheduleTick(long delayMs) {
        cancelTick();
        pendingTick = this::tick;
        handler.postDelayed(pendingTick, delayMs);
    }

    private void cancelTick() {
        if (pendingTick != null) {
            handler.removeCallbacks(pendingTick);
            pendingTick = null;
        }
    }

    private void fireSetupError(String message) {
        for (SetupErrorListener l : setupErrorListeners) l.onSetupError(new SetupErrorEvent(message));
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
