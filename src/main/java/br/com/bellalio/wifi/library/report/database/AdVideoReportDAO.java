package br.com.bellalio.wifi.library.report.database;

import android.content.Context;

import java.util.List;

/**
 * DAO of the {@link AdVideoReportDB} table.
 */
public class AdVideoReportDAO extends GenericDAO<AdVideoReportDB> {

    public AdVideoReportDAO(Context context) {
        super(context, AdVideoReportDB.class);
    }

    /**
     * Ids of every stored report, in table order; empty when the query fails.
     */
    @Override
    public int[] getIndexes() {
        List<AdVideoReportDB> rows = getIndexColumn(AdVideoReportDB.INDEX_COLUMN);
        int[] indexes = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            indexes[i] = rows.get(i).getIndex();
        }
        return indexes;
    }

    /**
     * The most recently stored report, or null when the table is empty.
     */
    public AdVideoReportDB getLast() {
        return getLast(AdVideoReportDB.INDEX_COLUMN);
    }
}
