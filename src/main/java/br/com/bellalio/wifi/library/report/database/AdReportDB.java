/*
 * Maps one ad report, held as a JSON string, to a table row with an integer id the database
 * generates. ReportManager builds it from the string and inserts it, and DatabaseHelper creates
 * its table.
 */
package br.com.bellalio.wifi.library.report.database;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Classe tabela do banco de dados do report de ad
 */
public class AdReportDB implements Serializable {

    /**
     * Name of the id column, public so queries such as GenericDAO.getLast can order by it.
     */
    public static final String INDEX_COLUMN = "ID_ADS";

    private static final long serialVersionUID = -6073972259482920818L;

    /** Identificador */
    @Id
    @GeneratedValue
    @Column(name = INDEX_COLUMN)
    private Integer idAds;

    /** Report de ad */
    @Column(name = "AD_REPORT")
    private String adReport;

    /**
     * No-argument constructor that the ORM uses to build instances when reading rows.
     */
    public AdReportDB() {
    }

    public String getAdReport() {
        return adReport;
    }

    /**
     * Null until the row has been inserted and the id generated.
     */
    public Integer getIndex() {
        return idAds;
    }

    /**
     * Only the id is hashed, so every unsaved instance hashes to 31 (31 × 1 + 0).
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((idAds == null) ? 0 : idAds.hashCode());
        return result;
    }

    public AdReportDB(final String adReport) {
        this.adReport = adReport;
    }

}
