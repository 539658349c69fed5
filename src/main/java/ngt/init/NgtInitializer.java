/*
 * initialize asks ComponentFactory for an InitStep for the application and passes it to a new
 * NgtInitializer, which is not kept.
 */
package ngt.init;

import android.app.Application;

public class NgtInitializer {

    private NgtInitializer(InitStep initStep) {

    }

    public static void initialize(Application application) {
        InitStep initStep = ComponentFactory.create(application);
        new NgtInitializer(initStep);
    }
}
