/*
 * Holds the integer resource id constant for the application name string.
 */
package resource.ids;

public final class AppNameRes {

    public static final int app_name = 2131886166;

}
