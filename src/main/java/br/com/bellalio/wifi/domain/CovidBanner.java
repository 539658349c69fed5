package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * Texts of the home screen's COVID banner and the PDF its button opens.
 */
public class CovidBanner implements Serializable {

    private String title;
    private String subtitle;
    private String text;
    private String btnText;
    private String pdfUrl;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }
}
