/*
 * Keeps one feedback report as a JSON string in its own table, keyed by an integer the database
 * generates. ReportManager.saveFeedbackReport creates and inserts it, and DatabaseHelper builds
 * the table.
 */
package br.com.bellalio.wifi.library.report.database;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Classe tabela do banco de dados do report de feedback.
 */
public class FeedbackReportDB implements Serializable {

    /**
     * Column name of the generated key, public for DAO queries that sort or select by it.
     */
    public static final String INDEX_COLUMN = "ID_FEEDBACK";

    /** Identificador */
    @Id
    @GeneratedValue
    @Column(name = INDEX_COLUMN)
    private Integer idFeedback;

    /** Report de feedback */
    @Column(name = "FEEDBACK_REPORT")
    private String feedbackReport;

    /**
     * Used by the ORM to build an empty instance before filling it from a row.
     */
    public FeedbackReportDB() {
    }

    public String getFeedbackReport() {
        return feedbackReport;
    }

    /**
     * Null until the database has assigned the key on insert.
     */
    public Integer getIndex() {
        return idFeedback;
    }

    /**
     * Uses only the key, so every instance not yet inserted returns 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((idFeedback == null) ? 0 : idFeedback.hashCode());
        return result;
    }

    public FeedbackReportDB(final String feedbackReport) {
        this.feedbackReport = feedbackReport;
    }

}
