/*
 * Requests here carry no AWS request signature: the real recorder posts each PutRecords call to
 * the Kinesis service signed with the credentials its provider supplies, while this stub sends
 * only the identity and region headers with the JSON body.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Base64;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCognitoIdentityProvider;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AWS Kinesis recorder (aws-android-sdk-kinesis is not served here; it runs on
 * the real aws-android-sdk-core). saveRecord keeps each record on disk, in the directory given,
 * until it is sent; submitAllRecords sends the saved records, one PutRecords request per stream,
 * to the stream endpoint and removes the ones the endpoint took. The endpoint is the app's setting
 * "aws_kinesis_endpoint" (a string resource of the running application), in place of the region's
 * AWS host; a request goes to {endpoint}/{stream name} with the Cognito identity in the header
 * "x-amz-identity-id". That identity is the one the Cognito provider has cached; where it has
 * none, the recorder gives one ("region:id") in place of asking Amazon Cognito, keeps it and hands
 * it to the provider, which caches it where the device's AndroidKeyStore is at hand (this JVM
 * host has none).
 */
public class KinesisRecorder {

    private final File recordsFile;
    private final Regions region;
    private final AWSCredentialsProvider credentialsProvider;
    private String givenIdentityId;

    public KinesisRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        File dir = new File(directory, "kinesis_recorder");
        dir.mkdirs();
        this.recordsFile = new File(dir, "records.json");
        this.region = region;
        this.credentialsProvider = credentialsProvider;
    }

    public void saveRecord(String data, String streamName) {
        saveRecord(data.getBytes(StandardCharsets.UTF_8), streamName);
    }

    public synchronized void saveRecord(byte[] data, String streamName) {
        try {
            JSONArray records = readRecords();
            JSONObject record = new JSONObject();
            record.put("stream", streamName);
            record.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
            record.put("partitionKey", UUID.randomUUID().toString());
            records.put(record);
            writeRecords(records);
        } catch (Exception e) {
            throw new AmazonClientException("Could not save the record", e);
        }
    }

    public synchronized void submitAllRecords() {
        JSONArray records;
        try {
            records = readRecords();
        } catch (Exception e) {
            throw new AmazonClientException("Could not read the saved records", e);
        }
        Map<String, List<JSONObject>> byStream = new LinkedHashMap<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null) {
                String stream = record.optString("stream");
                if (!byStream.containsKey(stream)) {
                    byStream.put(stream, new ArrayList<JSONObject>());
                }
                byStream.get(stream).add(record);
            }
        }
        List<JSONObject> left = new ArrayList<>();
        AmazonClientException failure = null;
        for (Map.Entry<String, List<JSONObject>> entry : byStream.entrySet()) {
            try {
                putRecords(entry.getKey(), entry.getValue());
            } catch (AmazonClientException e) {
                left.addAll(entry.getValue());
                failure = e;
            }
        }
        try {
            writeRecords(new JSONArray(left));
        } catch (IOException e) {
            throw new AmazonClientException("Could not update the saved records", e);
        }
        if (failure != null) {
            throw failure;
        }
    }

    private void putRecords(String streamName, List<JSONObject> records) {
        HttpURLConnection connection = null;
        try {
            JSONArray body = new JSONArray();
            for (JSONObject record : records) {
                body.put(new JSONObject().put("Data", record.getString("data")).put("PartitionKey", record.getString("partitionKey")));
            }
            JSONObject request = new JSONObject().put("StreamName", streamName).put("Records", body);

            connection = (HttpURLConnection) new URL(endpoint() + "/" + streamName).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
            connection.setRequestProperty("x-amz-identity-id", identityId());
            connection.setRequestProperty("x-amz-region", region.getName());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new AmazonClientException("PutRecords to " + streamName + " refused: HTTP " + code);
            }
            JSONObject response = new JSONObject(readAll(connection.getInputStream()));
            if (response.optInt("FailedRecordCount", 0) > 0) {
                throw new AmazonClientException("PutRecords to " + streamName + ": "
                        + response.optInt("FailedRecordCount") + " records failed");
            }
        } catch (AmazonClientException e) {
            throw e;
        } catch (Exception e) {
            throw new AmazonClientException("Could not submit the records of " + streamName, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private synchronized String identityId() {
        // Any provider that is not a CognitoCachingCredentialsProvider makes a submit fail here,
        // whereas the real recorder works with any AWSCredentialsProvider.
        if (!(credentialsProvider instanceof CognitoCachingCredentialsProvider)) {
            throw new AmazonClientException("No Cognito identity to send the records with");
        }
        CognitoCachingCredentialsProvider cognito = (CognitoCachingCredentialsProvider) credentialsProvider;
        String cached = cognito.getCachedIdentityId();
        if (cached != null) {
            return cached;
        }
        if (givenIdentityId == null) {
            givenIdentityId = region.getName() + ":" + UUID.randomUUID();
            ((AWSCognitoIdentityProvider) cognito.getIdentityProvider()).identityChanged(givenIdentityId);
        }
        return givenIdentityId;
    }

    private String endpoint() {
        Context context = ActivityThread.currentApplication();
        int id = context.getResources().getIdentifier("aws_kinesis_endpoint", "string", context.getPackageName());
        if (id == 0) {
            throw new AmazonClientException("No stream endpoint set (string resource aws_kinesis_endpoint)");
        }
        return context.getString(id);
    }

    private JSONArray readRecords() throws Exception {
        if (!recordsFile.exists()) {
            return new JSONArray();
        }
        return new JSONArray(new String(Files.readAllBytes(recordsFile.toPath()), StandardCharsets.UTF_8));
    }

    private void writeRecords(JSONArray records) throws IOException {
        File temp = new File(recordsFile.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(records.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (!temp.renameTo(recordsFile)) {
            throw new IOException("Could not replace " + recordsFile);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
