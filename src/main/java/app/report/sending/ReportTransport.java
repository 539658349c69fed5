/*
 * Sends one report to a destination and reports the outcome as a ServiceResult.
 */
package app.report.sending;

import br.com.bellalio.reportmanager.model.Report;
import br.com.bellalio.reportmanager.model.ServiceResult;

public interface ReportTransport {

	ServiceResult send(Report report);

}
