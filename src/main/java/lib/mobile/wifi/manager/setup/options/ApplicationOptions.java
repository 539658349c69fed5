package lib.mobile.wifi.manager.setup.options;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The options of the host application that the library's modules are set up with, read from its
 * context.
 */
public class ApplicationOptions {

    private final boolean debuggable;

    public ApplicationOptions(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        this.debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebuggable() {
        return debuggable;
    }
}
