package framework.android.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialogs with a confirm and a cancel button.
 */
public class DialogHelper {

    /**
     * Shows a dialog with a title, a message and two buttons; each listener may be null, and either
     * button closes the dialog. Returns null when the activity is gone or finishing.
     */
    public static AlertDialog showConfirmDialog(final Activity activity, final String title, final String message, final String btnPositive, final String btnNegative, final DialogInterface.OnClickListener onPositive, final DialogInterface.OnClickListener onNegative) {
        if ((activity != null) && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(btnPositive, onPositive);
            builder.setNegativeButton(btnNegative, onNegative);

            final AlertDialog aDialog = builder.create();
            aDialog.show();

            return aDialog;
        }

        return null;
    }
}
