/*
 * Click handler for a bottom-sheet share dialog that holds a counter, title, subtitle and caption
 * views with their label arrays, an icon view with icon ids, an action button with labels, and the
 * dialog. On each click it hands all of them, plus the clicked view, to
 * HomeConnectionView.access$3400 and does nothing else itself.
 */
package br.com.bellalio.wifi.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.concurrent.atomic.AtomicInteger;

public final class ShareOptionClickListener implements View.OnClickListener {

    /**
     * Held by reference, so its value persists across clicks and is seen by whoever supplied it.
     */
    private final AtomicInteger counter;

    private final String[] labels;
    private final TextView titleView;

    private final TextView subtitleView;
    private final String[] subtitleLabels;

    private final TextView captionView;
    private final String[] captionLabels;

    private final ImageView iconView;
    private final int[] iconIds;

    private final Button actionButton;
    private final String[] actionLabels;

    private final BottomSheetDialog dialog;

    public ShareOptionClickListener(AtomicInteger counter, String[] labels, TextView titleView, TextView subtitleView, String[] subtitleLabels, TextView captionView, String[] captionLabels,
                            ImageView iconView, int[] iconIds, Button actionButton, String[] actionLabels, BottomSheetDialog dialog) {
        this.counter = counter;
        this.labels = labels;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.subtitleLabels = subtitleLabels;
        this.captionView = captionView;
        this.captionLabels = captionLabels;
        this.iconView = iconView;
        this.iconIds = iconIds;
        this.actionButton = actionButton;
        this.actionLabels = actionLabels;
        this.dialog = dialog;
    }

    /**
     * Passes the captured fields in constructor order, with the clicked view last.
     */
    @Override
    public final void onClick(View v) {
        HomeConnectionView.access$3400(counter, labels, titleView, subtitleView, subtitleLabels, captionView, captionLabels, iconView, iconIds, actionButton, actionLabels, dialog, v);
    }
}
