/*
 * Shows AlertDialogs from an Activity and returns them; both methods show nothing and return null
 * when the activity is null or already finishing, since such an activity can no longer host a new
 * window.
 */
package br.com.bellalio.wifi.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtil {

    /**
     * messageId is a layout resource inflated as the dialog body, not a string; the dialog can't
     * be cancelled, so only the positive button closes it.
     */
    public static AlertDialog showMessageDialog(final Activity activity, final Integer messageId, final String btnDismiss, final DialogInterface.OnClickListener onConfirm) {
        if ((activity != null) && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(btnDismiss, onConfirm);
            builder.setView(messageId);
            builder.setCancelable(false);

            final AlertDialog aDialog = builder.create();
            aDialog.show();

            return aDialog;
        }

        return null;
    }

    /**
     * The positive button is the only button; cancellable decides whether the back key may dismiss
     * the dialog without calling onDismiss.
     */
    public static AlertDialog showTitledDialog(final Activity activity, final String title, final String message, final String btnDismiss, final boolean cancellable, final DialogInterface.OnClickListener onDismiss) {
        if ((activity != null) && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(btnDismiss, onDismiss);
            builder.setCancelable(cancellable);

            final AlertDialog aDialog = builder.create();
            aDialog.show();

            return aDialog;
        }

        return null;
    }
}
