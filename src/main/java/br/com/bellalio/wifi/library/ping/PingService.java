/*
 * Runs a periodic packet-loss check in a background IntentService, driven by one-shot AlarmManager
 * alarms. scheduleNextPing arms an alarm that starts this service. onHandleIntent re-arms the next
 * alarm first, then pings with a fresh PingConfig and turns Wi-Fi off when the loss is above the
 * threshold, which also cancels further pings. It also turns Wi-Fi off when no ping result came
 * back while an SSID is reported. Each of the three methods reads the autoDisconnection preference
 * and does nothing when it is off, so switching it off stops the cycle at the next alarm.
 */
package br.com.bellalio.wifi.library.ping;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.wifi.connection.LogUtil;
import app.wifi.connection.PreferencesUtil;
import wifi.prefs.PrefKeys;

public class PingService extends IntentService {

    private static final String logTag = PingService.class.getSimpleName();

    /**
     * IntentService needs a no-argument constructor here; the name passed up is used for its
     * worker thread.
     */
    public PingService() {
        super(logTag);
    }

    /**
     * Arms one one-shot alarm; calling it again replaces the pending alarm because the
     * PendingIntent built below is the same each time.
     */
    public static void scheduleNextPing(Context context, int intervalMinutes) {
        boolean hasOption = PreferencesUtil.getBooleanPrefByKey(context, PrefKeys.autoDisconnection, false);
        LogUtil.logInfo(logTag, "autoDisconnection = " +   hasOption);
        if (hasOption) {
            Intent intent = new Intent(context, PingService.class);
            // Request code 0 and an intent without extras; cancelNextPing builds the identical
            // PendingIntent, which is how it finds this alarm.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Wall-clock time plus the interval in milliseconds, e.g. 2 minutes gives now + 2 *
            // 1000 * 60 = now + 120000 ms.
            long nextPingTime = System.currentTimeMillis() + intervalMinutes * 1000 * 60;
            alarm.set(AlarmManager.RTC_WAKEUP, nextPingTime, pendingIntent);
            LogUtil.logInfo(logTag, "agendando alarme para disparar ping em " + intervalMinutes + " minutos");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The preference is read again when the alarm fires, so an alarm left over after the
        // option was switched off neither pings nor re-arms.
        boolean hasOption = PreferencesUtil.getBooleanPrefByKey(getApplicationContext(), PrefKeys.autoDisconnection, false);
        LogUtil.logInfo(logTag, "autoDisconnection = " +   hasOption);
        if(hasOption){
            PingConfig settings = new PingConfig();
            LogUtil.logInfo(logTag,"vou agendar o seguinte.");
            // Re-arming before the ping keeps the cycle going even when the ping yields no result
            // or the Wi-Fi-off branches run.
            scheduleNextPing(getApplicationContext(), settings.intervalMinutes);

            LogUtil.logInfo(logTag,"Vou disparar o ping.");
            PingResult result = PingResult.ping(settings);
            if(result != null) {
                LogUtil.logInfo(logTag, result.output);
                // lossPercent holds the text before '%' in the summary segment, e.g. "100" from "5
                // packets transmitted, 0 received, 100% packet loss".
                int percent = Integer.valueOf(result.lossPercent);
                // Strictly greater: with the default threshold of 80 and 5 pings, loss comes in
                // steps of 20%, so only 100% turns Wi-Fi off.
                if (percent > settings.lossThreshold) {
                    LogUtil.logInfo(logTag, "perda de pacote alta, devo desconectar");

                    WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    manager.setWifiEnabled(false);
                    // Wi-Fi is off, so the alarm armed above is cancelled and no further pings
                    // run.
                    cancelNextPing(getApplicationContext());
                }
            } else {
                // A null result means no "packet loss" summary line or an IOException. Wi-Fi is
                // turned off if a network's SSID is reported, and the next alarm stays scheduled.
                WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = manager.getConnectionInfo();
                String ssid = info.getSSID();
                if(ssid != null && !ssid.equals("<unknown ssid>")){
                    LogUtil.logInfo(logTag, "Estou conectado em uma rede, mas não tenho resposta do ping, vou desligar o wifi");
                    manager.setWifiEnabled(false);
                }
            }
        }
        stopSelf();
    }

    /**
     * Only acts while the preference is on; otherwise the pending alarm stays, and it does nothing
     * when it fires (see onHandleIntent).
     */
    public static void cancelNextPing(Context context) {
        boolean hasOption = PreferencesUtil.getBooleanPrefByKey(context, PrefKeys.autoDisconnection, false);
        if(hasOption){
            Intent intent = new Intent(context, PingService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pendingIntent);
            // Cancels the PendingIntent token too, beyond removing the alarm.
            pendingIntent.cancel();
            LogUtil.logInfo(logTag,"cancelando alarme para disparar ping.");
        }

    }
}
