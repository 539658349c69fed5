package br.com.bellalio.wifi.library.report.model;

import com.google.gson.Gson;

import br.com.bellalio.wifi.library.model.SessionBean;

import java.io.Serializable;
import java.util.List;

/**
 * Feedback report payload: the user's rating, opinion and the session it refers to. Stored as JSON
 * by ReportManager.saveFeedbackReport and sent by SendWifiReportsJob.
 */
public class FeedbackBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String login;
    public boolean positiveEvaluation;
    public String comment;
    public String email;
    public List<String> questions;
    public long created;
    public DeviceBean device;
    public SessionBean session;

    public FeedbackBean() {
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
