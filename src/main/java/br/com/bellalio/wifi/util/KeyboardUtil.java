/*
 * Hides the soft keyboard for an activity's window, using the window token of the focused view.
 */
package br.com.bellalio.wifi.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager =
                (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();

        // With nothing focused, a new unattached View still gives getWindowToken a receiver.
        if(view == null)
            view = new View(activity);

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
