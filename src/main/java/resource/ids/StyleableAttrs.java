/*
 * Styleable attribute arrays for two custom views, each paired with index constants that give an
 * attribute's position in its array.
 */
package resource.ids;

public final class StyleableAttrs {

    /**
     * Each index must match its attribute's position in the array below;
     * FloatLabeledEditText_regex, 3, selects the fourth entry.
     */
    public static final int FloatLabeledEditText_fadeError = 0;

    public static final int FloatLabeledEditText_floatingHint = 1;

    public static final int FloatLabeledEditText_maskLimited = 2;

    public static final int FloatLabeledEditText_regex = 3;

    public static final int FloatLabeledEditText_typeface = 4;

    public static final int[] FloatLabeledEditText = { 2130968831, 2130968841, 2130969072, 2130969146, 2130969312 };

    /**
     * These indexes address MaskedEditText's two-entry array in the same way.
     */
    public static final int MaskedEditText_char_representation = 0;

    public static final int MaskedEditText_mask = 1;

    public static final int[] MaskedEditText = { 2130968693, 2130969071 };

}
