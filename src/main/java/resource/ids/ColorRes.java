/*
 * Integer resource id constants for the black and red colors.
 */
package resource.ids;

public final class ColorRes {

    public static final int black = 2131099702;

    public static final int red = 2131099935;

}
