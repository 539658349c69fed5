/*
 * Starts MDM initialization when the application process is created, and keeps a static reference
 * to the Application so other code can get its context without one of its own.
 */
package br.com.quadevo.mdm.libs.android.apps;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.MDM;
import br.com.quadevo.mdm.libs.android.MDMInitializable;

/**
 * MDM wrapper support
 */

public class MDMApplication extends Application {
    /**
     * Set in onCreate. getContext depends on it and fails with a NullPointerException if called
     * before then.
     */
    private static MDMApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // init is queued on the MDM executor so onCreate returns without waiting. The catch only
        // covers submitting the task, not errors inside init.
        try {
            //Run in new Thread to not interfere with the main Thread
            MDM.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    MDM.getInstance().init(getApplicationContext(), new MDMInitializable() {
                        @Override
                        public void onFinished(MDM object) {
                            if(MDM.debugMode) {
                                Log.i("HANDS/initializeService", "MDM services initialized.");
                            }
                        }
                    });
                }
            });

        } catch (Exception ex) {
            Log.e("HANDS/ERROR", "Error during MDM initialization: ", ex);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getContext() {
        // Returns the application context, not the Application object itself.
        return instance.getApplicationContext();
    }
}
