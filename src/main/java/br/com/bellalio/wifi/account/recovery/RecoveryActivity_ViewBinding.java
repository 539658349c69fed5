/*
 * Fills the activity's toolbar and content fields by looking up their ids in the source view, and
 * fails when an id is missing or has another type. unbind nulls both fields and throws if it is
 * called a second time.
 */
package br.com.bellalio.wifi.account.recovery;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.net.wifi.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecoveryActivity_ViewBinding implements Unbinder {
    private RecoveryActivity target;

    public RecoveryActivity_ViewBinding(RecoveryActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.recovery_content_container, "field 'content'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        RecoveryActivity target = this.target;
        // Clearing target marks this binding as used, so a repeated unbind is reported instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.content = null;
    }
}
