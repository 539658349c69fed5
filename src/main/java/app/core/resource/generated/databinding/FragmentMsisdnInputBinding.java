package app.core.resource.generated.databinding;

import android.view.View;

/**
 * Binding of layout fragment_msisdn_input (what the data-binding compiler would generate, in its
 * plainest form): it keeps the layout's root view.
 */
public class FragmentMsisdnInputBinding {

    private final View root;

    private FragmentMsisdnInputBinding(View root) {
        this.root = root;
    }

    public static FragmentMsisdnInputBinding bind(View view) {
        return new FragmentMsisdnInputBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
