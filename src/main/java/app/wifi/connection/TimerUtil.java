package app.wifi.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Classe para controlar intervalos de tempo, utilizando {@link SystemClock#elapsedRealtime()}
 */
public class TimerUtil {

    private static TimerUtil instance;
    private SharedPreferences prefs;

    private TimerUtil(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("TimerPref", Context.MODE_PRIVATE);
    }

    public static TimerUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TimerUtil(context);
        }
        return instance;
    }

    /**
     * Returns true and restarts the timer on first use, after a reboot, or once the duration has
     * passed. Otherwise it returns false and keeps the stored time.
     */
    public boolean isTimeElapsed(String durationKey, TimeUnit unit, int duration) {
        long lastEnginesEventTriggered = prefs.getLong(durationKey, -1);
        long elapsedTime = SystemClock.elapsedRealtime() - lastEnginesEventTriggered;

        if (lastEnginesEventTriggered == -1) {
            /* Caso nunca tenha acontecido, libera, e seta o valor atual */
            markTimestamp(durationKey);
            return true;
        }

        /* Tempo negativo ocorre quando o usuario reinicia o sistema */
        if (elapsedTime < 0) {
            // elapsedRealtime() restarts at boot: a stored 5,000 ms with a current 1,200 ms gives
            // -3,800.
            markTimestamp(durationKey);
            return true;
        }

        /* Caso o tempo ultrapasse o limte, libera, e seta o valor atual */
        long durationInTimeUnit = unit.toMillis(duration);
        // Example: 5 MINUTES is 300,000 ms, and the elapsed time must strictly exceed it.
        if (elapsedTime > durationInTimeUnit) {
            markTimestamp(durationKey);
            return true;
        }

        /* Caso nao tenha estourado o tempo esperado, não libera */
        return false;
    }

    public void markTimestamp(String key) {
        prefs.edit().putLong(key, SystemClock.elapsedRealtime()).apply();
    }

}
