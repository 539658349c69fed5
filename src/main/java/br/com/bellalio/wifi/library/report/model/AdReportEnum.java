/*
 * Groups two enums naming ad report event types and ad session statuses; they hold no data or
 * behavior.
 */
package br.com.bellalio.wifi.library.report.model;

public class AdReportEnum {

    public enum AdReportEventType {
        START,
        PAUSE,
        RESUME,
        STOP,
        FORCE_STOP,
        PERMISSION_REVOKED
    }

    public enum AdReportSessionStatus {
        OK,
        INTERRUPTED,
        PERMISSION_REVOKED
    }
}
