package br.com.bellalio.mobioda.listener;

import android.view.View;

/**
 * Told of a tap on one of the floating window's title icons (MobiodaConfig's left and right icon
 * listeners).
 */
public interface ClickListener {
    void onClick(View view);
}
