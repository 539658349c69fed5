/*
 * Keeps CheckBoxPreference's checked-state behaviour and only swaps the widget layout for a
 * switch-styled one, applied in every constructor.
 */
package br.com.bellalio.wifi.util.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import br.com.bellalio.net.wifi.R;

/**
 * CheckBoxPreference exibida com o layout de um switch
 */
public class SwitchPreferenceCompat extends CheckBoxPreference {

    /**
     * The four-argument superclass constructor exists only from Lollipop on, hence the target-API
     * annotation; the other three constructors cover earlier versions.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SwitchPreferenceCompat(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Inicializa o layout do compat
     */
    private void initLayout() {
        // Runs right after super, so the replacement layout is set before the preference's view is
        // created.
        setWidgetLayoutResource(R.layout.comp_preference_switch);
    }
}
