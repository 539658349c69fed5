/*
 * Base view for rating screens, declaring their action-button and thumb up/down click events.
 */
package br.com.bellalio.wifi.feedback.fragment.ratingtypes.base;

import android.content.Context;

import lib.core.framework.mvp.core.component.base.BaseDrawerView;

public abstract class AbstractRatingView extends BaseDrawerView {

    public static enum ListenerTypes {
        ACTION_BUTTON_CLICKED, THUMB_UP_CLICKED, THUMB_DOWN_CLICKED
    }

    public AbstractRatingView(Context context) {
        super(context);
    }

    /**
     * Empty here, so a subclass that does not override it ignores the text.
     */
    public void setSubtitle(String subtitleText) {
        // do nothing
    }

}
