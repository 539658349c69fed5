package br.com.bellalio.wifi.library.report.database;

import android.content.Context;

import java.util.List;

/**
 * DAO of the {@link FeedbackReportDB} table.
 */
public class FeedbackReportDAO extends GenericDAO<FeedbackReportDB> {

    public FeedbackReportDAO(Context context) {
        super(context, FeedbackReportDB.class);
    }

    /**
     * Ids of every stored report, in table order; empty when the query fails.
     */
    @Override
    public int[] getIndexes() {
        List<FeedbackReportDB> rows = getIndexColumn(FeedbackReportDB.INDEX_COLUMN);
        int[] indexes = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            indexes[i] = rows.get(i).getIndex();
        }
        return indexes;
    }

    /**
     * The most recently stored report, or null when the table is empty.
     */
    public FeedbackReportDB getLast() {
        return getLast(FeedbackReportDB.INDEX_COLUMN);
    }
}
