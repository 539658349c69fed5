/*
 * Mutable settings row with a title, a summary and a checked flag that starts false unless the
 * four-argument constructor passes true.
 */
package br.com.bellalio.wifi.domain;

public class Setting {

  private String mTitle;
  private String mSummary;

  private boolean mChecked = false;

  public Setting(String title, String summary) {
    mTitle = title;
    mSummary = summary;
  }

  public Setting(String key, String title, String summary, boolean isVerdadeiro) {
    this(title, summary);
    mChecked = isVerdadeiro;
  }

  public String getSummary() {
    return mSummary;
  }

  public String getTitle() {
    return mTitle;
  }

  public boolean isChecked() {
    return mChecked;
  }

  public void setChecked(boolean checked) {
    mChecked = checked;
  }
}
