package br.com.quadevo.mdm.libs.android.notification.components;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip of the inbox (NOVO, FAVORITOS, ARQUIVO), declared in its layout; the inbox tints
 * its background with the toolbar colour.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
