/*
 * Holds one login report as a JSON string in a table row keyed by a generated integer id.
 * ReportManager.saveLoginReport creates it from the bean's JSON after the SSID check, and
 * DatabaseHelper creates its table.
 */
package br.com.bellalio.wifi.library.report.database;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Classe tabela do banco de dados do report de acesso.
 */
public class LoginReportDB implements Serializable {

    /**
     * Id column name, public so DAO queries can order or select by it.
     */
    public static final String INDEX_COLUMN = "ID_LOGIN";

    private static final long serialVersionUID = 6242862288161699501L;

    /** Identificador */
    @Id
    @GeneratedValue
    @Column(name = INDEX_COLUMN)
    private Integer idLogin;

    /** Report de login */
    @Column(name = "LOGIN_REPORT")
    private String loginReport;

    /**
     * The ORM calls this constructor to make instances it then fills from query results.
     */
    public LoginReportDB() {
    }

    /**
     * Is null until the insert stores the row and the id is generated.
     */
    public Integer getIndex() {
        return idLogin;
    }

    public String getLoginReport() {
        return loginReport;
    }

    /**
     * Hashes only the id, so instances not yet inserted all get 31, since 31 × 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((idLogin == null) ? 0 : idLogin.hashCode());
        return result;
    }

    public LoginReportDB(final String loginReport) {
        this.loginReport = loginReport;
    }



}
