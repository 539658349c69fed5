/*
 * Sends reports to an Amazon Kinesis stream through a KinesisRecorder, which stores records in an
 * app-private directory and uploads them with Cognito identity-pool credentials. send() saves the
 * report text and then flushes every stored record, so earlier unsent records go out as well.
 */
package app.report.transport.kinesis;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import app.report.sending.ReportTransport;

import br.com.bellalio.reportmanager.model.Report;
import br.com.bellalio.reportmanager.model.ServiceResult;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.regions.Regions;

import java.io.File;

public class KinesisReportTransport implements ReportTransport {

	private KinesisRecorder recorder;
	private String streamName;

	public KinesisReportTransport(
			Context context,
			Regions region,
			String identityPoollId,
			String streamName) {

		CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(
				context.getApplicationContext(),
				identityPoollId,
				region);

		File dir = context.getApplicationContext().getDir("REPORT_DATA", Context.MODE_PRIVATE);

		this.recorder = new KinesisRecorder(dir, region, provider);
		this.streamName = streamName;
	}

	private void flushRecords() {

		// Android forbids network work on the main thread, so there the upload runs on AsyncTask's
		// executor and send() returns before it finishes.
		if (Looper.myLooper() == Looper.getMainLooper()) {

			AsyncTask
				.execute(() -> recorder.submitAllRecords());

		} else {

			recorder.submitAllRecords();
		}
	}

	@Override
	public ServiceResult send(Report report) {

		try {

			recorder.saveRecord(report.toString(), streamName);

			flushRecords();

			return new ServiceResult(200, "Success", null);

		} catch (AmazonClientException e) {

			// Only AmazonClientException becomes a failed result, and the result carries the
			// exception so ReportSender can log it.
			return new ServiceResult(401, e.getMessage(), e);
		}
	}
}
