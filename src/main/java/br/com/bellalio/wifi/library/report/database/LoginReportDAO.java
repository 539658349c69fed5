package br.com.bellalio.wifi.library.report.database;

import android.content.Context;

import java.util.List;

/**
 * DAO of the {@link LoginReportDB} table.
 */
public class LoginReportDAO extends GenericDAO<LoginReportDB> {

    public LoginReportDAO(Context context) {
        super(context, LoginReportDB.class);
    }

    /**
     * Ids of every stored report, in table order; empty when the query fails.
     */
    @Override
    public int[] getIndexes() {
        List<LoginReportDB> rows = getIndexColumn(LoginReportDB.INDEX_COLUMN);
        int[] indexes = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            indexes[i] = rows.get(i).getIndex();
        }
        return indexes;
    }

    /**
     * The most recently stored report, or null when the table is empty.
     */
    public LoginReportDB getLast() {
        return getLast(LoginReportDB.INDEX_COLUMN);
    }
}
