/*
 * Base about-screen view. It inflates the layout, shows the version and an underlined terms link,
 * and hides a debug panel that reports pending reports and the date of the last send. Tapping the
 * logo toggles the panel through a counter, showing the panel refreshes its status, and the
 * force-send button starts the report service. The pending count adds the static ReportManager
 * helpers to the store of the app.report.manager.ReportManager queue when that store is available.
 */
package br.com.bellalio.wifi.about;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.library.report.ReportManager;

import mobile.app.core.view.base.BaseView;

import timber.log.Timber;

import java.text.SimpleDateFormat;

public abstract class BaseAboutView extends BaseView {

    public enum ListenerTypes {
        TERMS_OF_USE_CLICKED
    }

    /**
     * Stays null when getInstance throws IllegalStateException in the constructor; refreshStatus
     * then counts only the other source.
     */
    private app.report.manager.ReportManager reportQueue;

    protected Context context;
    protected Activity activity;
    protected View rootView;
    protected TextView versionText;
    protected TextView termsText;

    protected LinearLayout infoPanel;
    protected ImageView logoView;
    protected TextView lastSentText;
    protected TextView pendingText;
    protected ImageButton forceSendButton;

    /**
     * Logo taps since the last toggle; the count is reset only when a tap actually opens or closes
     * the panel.
     */
    protected int clickCount = 0;

    protected boolean panelOpen = false;

    public BaseAboutView(Activity activity) {
        this.context = activity;
        this.activity = activity;
        try {
            this.reportQueue = app.report.manager.ReportManager.getInstance();
        } catch (IllegalStateException ex) {
        }

        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_about, null);
        versionText = (TextView) rootView.findViewById(R.id.fragment_about_tvversion);
        termsText = (TextView) rootView.findViewById(R.id.fragment_about_tvtermsofuse);
        infoPanel = (LinearLayout) rootView.findViewById(R.id.about_info_panel);
        logoView = (ImageView) rootView.findViewById(R.id.about_image_logo);
        TextView lastUpdateText = (TextView) rootView.findViewById(R.id.about_last_update);
        lastSentText = (TextView) rootView.findViewById(R.id.about_last_report_sent);
        pendingText = (TextView) rootView.findViewById(R.id.about_pending_reports);
        forceSendButton = (ImageButton) rootView.findViewById(R.id.about_info_panel_force_send_button);

        forceSendButton.setOnClickListener((v) -> {
            forceSend();
        });
        // Painel de debug: 10 toques no logo abre, 3 toques fecha
        logoView.setOnClickListener((v) -> {
            clickCount++;

            // With the panel closed, tap 3 does nothing and counting goes on until tap 10 opens
            // it; with the panel open, tap 3 closes it. Each toggle resets the count to 0, so a
            // closed panel needs 10 taps and an open one needs 3.
            if (clickCount == 3) {
                if (panelOpen) {
                    hidePanel();
                    clickCount = 0;
                }
            } else if (clickCount == 10) {
                if (!panelOpen) {
                    showPanel();
                    clickCount = 0;
                }
            }
        });

        hidePanelUntilDrawn();
        underlineText(termsText);
        termsText.setOnClickListener(view -> notifyListener(ListenerTypes.TERMS_OF_USE_CLICKED));
    }

    protected void forceSend() {
        // The button stays disabled until refreshStatus re-enables it, for example the next time
        // the panel opens.
        forceSendButton.setEnabled(false);
        Toast.makeText(context, "Iniciando serviço de reports...", Toast.LENGTH_SHORT).show();
        ReportManager.run();
    }

    public void hidePanelUntilDrawn() {
        infoPanel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the offset is applied once, waiting for the first
                // pre-draw because the height is known only after layout. Returning false cancels
                // that frame, so the panel is never drawn in place before it moves below its own
                // height.
                infoPanel.getViewTreeObserver().removeOnPreDrawListener(this);
                infoPanel.setTranslationY(infoPanel.getHeight());
                return false;
            }
        });
    }

    public void showPanel() {
        panelOpen = true;
        Timber.i("CHA-CHING!");
        refreshStatus();
        // refreshStatus runs first, so the values update while the panel slides back to offset 0
        // over 300 ms.
        infoPanel.animate()
                .translationY(0)
                .setDuration(300);
    }

    public void refreshStatus() {
        long lastSent = ReportManager.getLastSentDate(context);
        forceSendButton.setEnabled(true);

        // A stored 0 means nothing has been sent yet and shows N/A; any other millisecond value is
        // formatted as day/month/year.
        String formattedDate = (lastSent != 0) ? new SimpleDateFormat("dd/MM/yyyy").format(lastSent) : "N/A";
        lastSentText.setText(formattedDate);

        // The count is computed off the UI thread, and only the text update is posted back through
        // runOnUiThread.
        AsyncTask.execute(() -> {
            // The queue's store adds to the total only when both the queue and its store are
            // non-null, otherwise it adds 0; for example, 4 pending plus 2 stored shows 6.
            long count = ReportManager.getPendingReportsCount(context) + ((reportQueue != null && reportQueue.getReportStore() != null) ? reportQueue.getReportStore().getReportCount() : 0);
            activity.runOnUiThread(() -> pendingText.setText(String.valueOf(count)));
        });
    }

    public void setVersion(String version) {
        versionText.setText(version);
    }

    public void hideVersion() {
        // INVISIBLE keeps the field's space, so the surrounding views do not shift.
        versionText.setVisibility(View.INVISIBLE);
    }

    public View getView() {
        return rootView;
    }

    private void underlineText(TextView textView) {
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        // The span covers the whole text, which is first copied as a plain string, so any earlier
        // styling is dropped.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        textView.setText(spannableString);
    }

    public void hidePanel() {
        panelOpen = false;
        Timber.i("About", "¯\\_(ツ)_/¯");
        // Slides the panel down by its own height, back to the offset that hidePanelUntilDrawn
        // set.
        infoPanel.animate()
                .translationY(infoPanel.getHeight())
                .setDuration(300);
    }

    /**
     * Hook for subclasses; the base view has nothing to refresh.
     */
    public void refresh() {
    }

    /**
     * Lifecycle hooks forwarded by the fragment, empty here for subclasses to override.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
