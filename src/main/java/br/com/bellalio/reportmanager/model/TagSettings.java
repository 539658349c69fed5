/*
 * Immutable pairing of a Class and a ReportTransport, both fixed in the constructor and exposed
 * only through getters.
 */
package br.com.bellalio.reportmanager.model;

import app.report.sending.ReportTransport;

public class TagSettings {
    private final Class<?> clazz;
    private final ReportTransport reportService;

    public TagSettings(Class<?> clazz, ReportTransport reportService) {
        this.clazz = clazz;
        this.reportService = reportService;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public ReportTransport getReportService() {
        return reportService;
    }
}
