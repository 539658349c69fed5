/*
 * Button that passes its XML attribute set to TypefaceHelper.applyFont after the normal
 * constructor has run, except in the layout editor preview, where isInEditMode() is true.
 */
package br.com.bellalio.customTypedFace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TypefacedButton extends Button {

    public TypefacedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode()) {
            TypefaceHelper.applyFont(attrs, this);
        }
    }

    public TypefacedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            TypefaceHelper.applyFont(attrs, this);
        }
    }

    /**
     * Instances built in code have no attribute set, so applyFont is not called.
     */
    public TypefacedButton(Context context) {
        super(context);
    }


}
