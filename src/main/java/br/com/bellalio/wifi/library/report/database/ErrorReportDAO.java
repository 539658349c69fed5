package br.com.bellalio.wifi.library.report.database;

import android.content.Context;

import java.util.List;

/**
 * DAO of the {@link ErrorReportDB} table.
 */
public class ErrorReportDAO extends GenericDAO<ErrorReportDB> {

    public ErrorReportDAO(Context context) {
        super(context, ErrorReportDB.class);
    }

    /**
     * Ids of every stored report, in table order; empty when the query fails.
     */
    @Override
    public int[] getIndexes() {
        List<ErrorReportDB> rows = getIndexColumn(ErrorReportDB.INDEX_COLUMN);
        int[] indexes = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            indexes[i] = rows.get(i).getIndex();
        }
        return indexes;
    }

    /**
     * The most recently stored report, or null when the table is empty.
     */
    public ErrorReportDB getLast() {
        return getLast(ErrorReportDB.INDEX_COLUMN);
    }
}
