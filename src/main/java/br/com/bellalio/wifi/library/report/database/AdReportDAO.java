package br.com.bellalio.wifi.library.report.database;

import android.content.Context;

import java.util.List;

/**
 * DAO of the {@link AdReportDB} table.
 */
public class AdReportDAO extends GenericDAO<AdReportDB> {

    public AdReportDAO(Context context) {
        super(context, AdReportDB.class);
    }

    /**
     * Ids of every stored report, in table order; empty when the query fails.
     */
    @Override
    public int[] getIndexes() {
        List<AdReportDB> rows = getIndexColumn(AdReportDB.INDEX_COLUMN);
        int[] indexes = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            indexes[i] = rows.get(i).getIndex();
        }
        return indexes;
    }

    /**
     * The most recently stored report, or null when the table is empty.
     */
    public AdReportDB getLast() {
        return getLast(AdReportDB.INDEX_COLUMN);
    }
}
