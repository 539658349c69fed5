/*
 * Lazily created singleton that holds the debug and error logging flags. Both flags start false,
 * and nothing in this class changes them or the context. Each flag query first checks the context.
 * While the context is null, a warning goes to the Android log, but only on the first such check.
 */
package logging;

import android.content.Context;
import android.util.Log;

public class LogUtil {

    private static LogUtil instance = null;
    private boolean debugEnabled = false;

    private boolean errorEnabled = false;

    private int warningCount = 0;
    private Context context = null;

    protected static LogUtil getInstance() {
        if (instance == null) {
            instance = new LogUtil();
        }
        return instance;
    }

    protected boolean isDebugEnabled() {
        warnIfNoContext();
        return debugEnabled;
    }

    protected boolean isErrorEnabled() {
        warnIfNoContext();
        return errorEnabled;
    }

    private void warnIfNoContext() {
        if (context == null) {
            // warningCount lives on the singleton, so the warning appears at most once per process
            // however often flags are read.
            if (warningCount < 1) {
                android.util.Log.w(">>>> MCareLogUtil", "Use LogUtil.setContext(mContext) para que sua configuração no XML tenha efeito. Default: Todos os logs desligados.\n" +
                        "Exemplo de XML:\n" +
                        "<bool name=\"mcare_debug_log\">true</bool>\n" +
                        "<bool name=\"mcare_detailed_log\">true</bool>\n" +
                        "<bool name=\"mcare_error_log\">true</bool>");
                warningCount++;
            }
        }
    }
}
