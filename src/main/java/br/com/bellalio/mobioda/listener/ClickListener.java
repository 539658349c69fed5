package br.com.bellalio.mobioda.listener;

import android.view.View;

/**
 * Stand-in for the Mobioda library's click listener (the library's core is not in the tree and
 * served nowhere): a tap on one of the floating window's title icons.
 */
public interface ClickListener {
    void onClick(View view);
}
