package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Stand-in for Smart AdServer's loader view (the Smart Display SDK is not served here): a spinner
 * shown while an ad loads.
 */
public class SASRotatingImageLoader extends ProgressBar {

    public SASRotatingImageLoader(Context context) {
        super(context);
    }
}
