package br.com.bellalio.wifi.databinding;

import android.view.View;

/**
 * Binding of layout fragment_sms_challenge (what the data-binding compiler would generate, in its
 * plainest form): it keeps the layout's root view.
 */
public class FragmentSmsChallengeBinding {

    private final View root;

    private FragmentSmsChallengeBinding(View root) {
        this.root = root;
    }

    public static FragmentSmsChallengeBinding bind(View view) {
        return new FragmentSmsChallengeBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
