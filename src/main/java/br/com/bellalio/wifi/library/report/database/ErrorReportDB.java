package br.com.bellalio.wifi.library.report.database;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Classe tabela do banco de dados do report de erro.
 */
public class ErrorReportDB implements Serializable {

    /**
     * Key column name, public so DAO queries can pick or sort by it.
     */
    public static final String INDEX_COLUMN = "ID_ERROR";

    private static final long serialVersionUID = -6073972259674920818L;

    /** Identificador */
    @Id
    @GeneratedValue
    @Column(name = INDEX_COLUMN)
    private Integer idError;

    /** Report de erro */
    @Column(name = "ERROR_REPORT")
    private String errorReport;

    /**
     * Required by the ORM, which creates instances with it and then fills the fields from each
     * row.
     */
    public ErrorReportDB() {
    }

    public String getErrorReport() {
        return errorReport;
    }

    /**
     * Returns null for an instance that has not been inserted yet.
     */
    public Integer getIndex() {
        return idError;
    }

    /**
     * Built from the id alone, so two unsaved rows, both with a null id, hash alike to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((idError == null) ? 0 : idError.hashCode());
        return result;
    }

    public ErrorReportDB(final String errorReport) {
        this.errorReport = errorReport;
    }

}
