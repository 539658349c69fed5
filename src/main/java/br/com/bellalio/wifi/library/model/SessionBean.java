package br.com.bellalio.wifi.library.model;

import java.io.Serializable;

/**
 * One finished Wi-Fi session, built by SessionManager from the stored login report and handed to
 * the feedback flow (as a Serializable extra or as Gson JSON).
 */
public class SessionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String login;
    public String ssid;
    public String ip;
    public String macAddress;
    public double latitude;
    public double longitude;
    public int signal;
    public long sessionDate;

    public SessionBean() {
    }
}
