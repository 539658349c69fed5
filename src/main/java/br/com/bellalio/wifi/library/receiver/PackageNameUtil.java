/*
 * Builds package-scoped strings by prefixing text with the application's package name.
 */
package br.com.bellalio.wifi.library.receiver;

import android.content.Context;

public class PackageNameUtil {
    public static String withPackageSuffix(Context context, String text) {
        return context.getPackageName() + text;
    }
}
