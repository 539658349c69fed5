/*
 * Holds one video ad report as a JSON string in a table row whose integer id is generated on
 * insert. ReportManager creates it from the serialized bean, and DatabaseHelper creates the table
 * it maps to.
 */
package br.com.bellalio.wifi.library.report.database;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Classe tabela do banco de dados do report de anuncio de video.
 */
public class AdVideoReportDB implements Serializable {

    /**
     * Id column name, exposed so DAO queries can select or order by it.
     */
    public static final String INDEX_COLUMN = "ID_ADS_VIDEO";

    /** Identificador */
    @Id
    @GeneratedValue
    @Column(name = INDEX_COLUMN)
    private Integer idAdsVideo;

    /** Report de anuncio de video */
    @Column(name = "AD_VIDEO_REPORT")
    private String adVideoReport;

    /**
     * Empty constructor used by the ORM when it builds instances from query results.
     */
    public AdVideoReportDB() {
    }

    public String getAdReport() {
        return adVideoReport;
    }

    /**
     * Stays null until the insert assigns the generated id.
     */
    public Integer getIndex() {
        return idAdsVideo;
    }

    /**
     * Depends only on the id, so instances not yet saved all share the hash 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((idAdsVideo == null) ? 0 : idAdsVideo.hashCode());
        return result;
    }

    public AdVideoReportDB(final String adVideoReport) {
        this.adVideoReport = adVideoReport;
    }

}
