package br.com.bellalio.wifi.wizard;

import android.graphics.Color;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import br.com.bellalio.net.wifi.R;

/**
 * Styles a wizard button for its final, all-granted state: accent background, white text.
 */
public class WizardButtonStyler {

    public void apply(Button button) {
        button.setBackgroundColor(ContextCompat.getColor(button.getContext(), R.color.color_accent));
        button.setTextColor(Color.WHITE);
    }
}
