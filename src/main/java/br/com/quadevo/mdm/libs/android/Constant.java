package br.com.quadevo.mdm.libs.android;

/**
 * Keys shared by the MDM models.
 */
public final class Constant {

    /** Marks a visit's "time" entry as taken at the current date. */
    public static final String CURRENT_DATE_KEY = "CURRENT_DATE";

    private Constant() {
    }
}
