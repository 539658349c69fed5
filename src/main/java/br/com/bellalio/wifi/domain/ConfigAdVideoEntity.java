package br.com.bellalio.wifi.domain;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Video ad pacing settings. Defaults are enabled, 30 minutes between videos and a 120-second TTL.
 */
public class ConfigAdVideoEntity implements Serializable {

    private static final int DEFAULT_TIME_FOR_NEXT_MINUTES = 30;
    private static final int DEFAULT_TTL_SECONDS = 120;

    /**
     * indica se o vídeo está ou não habilitado para o usuário
     */
    public boolean enabled;

    /**
     * indica o número de milisegundos necessários para exibir o próximo vídeo
     * (se zero, significa que não vai exibir o vídeo para o app)
     */
    private long timeForNext;

    /**
     * indica o tempo de vida em segundos do vídeo na lista de vídeos: caso seja =0, assuma o tempo padrão de 120 segundos
     */
    private long secondsToLive;

    public ConfigAdVideoEntity() {

    }

    public ConfigAdVideoEntity(boolean enabled, long millisForNext, long secondsToLive) {
        this.enabled = enabled;
        this.timeForNext = millisForNext;
        this.secondsToLive = secondsToLive;
    }


    public static ConfigAdVideoEntity getDefault() {

        boolean enabled = true;

        // 30 minutes is 1,800,000 ms.
        return new ConfigAdVideoEntity(enabled, TimeUnit.MINUTES.toMillis(DEFAULT_TIME_FOR_NEXT_MINUTES), DEFAULT_TTL_SECONDS);
    }

    public long getMillisForNext() {
        return timeForNext;
    }

    public long getMillisToLive() {

        long secondsToLiveFixed = secondsToLive;
        // Zero or negative TTL falls back to 120 s, returned as 120,000 ms.
        if (secondsToLiveFixed <= 0) {
            secondsToLiveFixed = DEFAULT_TTL_SECONDS;
        }

        return TimeUnit.SECONDS.toMillis(secondsToLiveFixed);
    }

    /**
     * Any timeForNext of zero or less blocks the video, not only exactly zero.
     */
    public boolean hasPassedMinimumTime(long lastDisplayedTimeMillis) {

        long nowMillis = System.currentTimeMillis();

        // se o timeForNext for zero, o vídeo não é exibido
        if (timeForNext <= 0) {
            return false;
        }

        // nenhuma exibição anterior
        if (lastDisplayedTimeMillis == 0) {
            return true;
        }

        final long MILLIS_MINIMUM_TIME_FOR_NEXT = lastDisplayedTimeMillis + timeForNext;

        // A now earlier than the last display, as after a clock change, also counts as passed.
        // Example: last 1,000,000 and timeForNext 1,800,000 pass once now exceeds 2,800,000.
        return nowMillis - lastDisplayedTimeMillis < 0 || nowMillis > MILLIS_MINIMUM_TIME_FOR_NEXT;
    }


}
