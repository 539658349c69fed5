/*
 * Storage contract for reports: save, count, delete by id, list raw rows, and load one row as a
 * typed report.
 */
package app.report.sending;

import br.com.bellalio.reportmanager.dao.ReportEntity;
import br.com.bellalio.reportmanager.model.Report;

import java.util.List;

public interface ReportStore {

	void saveReport(Report report);
	long getReportCount();
	void deleteReport(long id);
	List<ReportEntity> getRecords();
	Report getReport(long id);
}
