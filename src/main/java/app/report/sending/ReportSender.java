/*
 * Drains the store once. Each saved record is loaded, sent through the transport registered for
 * its tag, and deleted only when the transport reports success, so failed reports stay for the
 * next run.
 */
package app.report.sending;

import br.com.bellalio.reportmanager.dao.ReportEntity;
import br.com.bellalio.reportmanager.model.Report;
import br.com.bellalio.reportmanager.model.ServiceResult;

import app.report.manager.ReportManager;

import java.util.List;

public class ReportSender {

	private ReportStore store;

	public ReportSender(ReportStore store) {
		this.store = store;
	}

	public boolean sendPendingReports() {

		if (store != null) {

			List<ReportEntity> records = store.getRecords();

			for (ReportEntity record: records) {

				// The report is loaded by id instead of using the entity directly, because
				// getReport() rebuilds the typed data and purges broken rows.
				Report report = store.getReport(record.getId());

				// invalid records are dropped by the store and come back as null
				if (report == null) {
					continue;
				}

				// This throws if the report's tag is no longer registered, which ends the whole
				// loop.
				ServiceResult result = ReportManager.getInstance()
						.getReportTransport(report.getTag())
						.send(report);

				if (result.isSuccess()) {

					store.deleteReport(report.getId());
					timber.log.Timber.i("Reports sent successfully. Erased saved reports");

				} else {

					String message = result.getMessage() == null? "Unknown error" : result.getMessage();

					String log = "Could not send reports -  Code: " +
							result.getCode() + " - Reason: " +
							message;

					if (result.getThrowable() != null) {
						timber.log.Timber.e(result.getThrowable(), log);
					} else {
						timber.log.Timber.e(log);
					}
				}
			}
		}

		return true;
	}
}
