package br.com.bellalio.wifi.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Funções utilitárias para manipulação de Strings.
 *
 */
@SuppressWarnings({"PMD.TooManyStaticImports", "PMD.AccessorMethodGeneration"})
public class StringUtil {
	/**
	 * Retorna <code>true</code> se a String estiver vazia (<code>null</code> será considerada vazia).
	 * @param string String a ser validada.
	 * @return <code>true</code> se <code>string</code> for <code>null</code> ou vazia.
	 */
	public static boolean isEmpty(final String string) {
		return string == null || string.isEmpty();
	}

	public static boolean isNotEmpty(final String string) {
		return !isEmpty(string);
	}

	// NFD splits accented letters into base letter plus mark. The marks are dropped as non-ASCII,
	// then anything not a letter or digit; e.g. "Ação-1" becomes "Acao1". Null input throws.
	public static String normalizeAlphanumeric(final String value) {
		return Normalizer
				.normalize(value, Normalizer.Form.NFD)
				.replaceAll("[^\\p{ASCII}]", "")
				.replaceAll("[^0-9A-Za-z]","");
	}

	// Position of the nth occurrence counted from the end, e.g. ("a/b/c", "/", 2) gives 1. Returns
	// -1 when nth is 0 or less.
	public static int lastIndexOfNth(String str, String toFind, int nth) {
		int pos = -1;
		for (int i = 0; i < nth; i++) {
			if (i > 0)
				pos = str.lastIndexOf(toFind, pos - 1);
			else
				pos = str.lastIndexOf(toFind, str.length() - 1);
		}
		return pos;
	}

	/**
	 * Keeps only the digits, e.g. "123.456.789-09" gives "12345678909"; null stays null.
	 */
	public static String onlyDigits(final String value) {
		return value == null ? null : value.replaceAll("[^0-9]", "");
	}

	/**
	 * Reads a date written in pattern (e.g. "dd/MM/yyyy") and gives it as ISO "yyyy-MM-dd", e.g.
	 * "31/12/1990" gives "1990-12-31". Null when the text does not match the pattern.
	 */
	public static String formatDate(final String date, final String pattern) {
		Date parsed = date == null ? null : DateUtil.parseDate(date, pattern);
		return parsed == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed);
	}

	/**
	 * Whether the user went through the first-run wizard.
	 */
	public static boolean isBoarded(final Context context) {
		return new SharedPreferencesWrapper(context).hasSeenWizard();
	}

	/**
	 * Opens the app's page in the Play Store app, or in the browser when no store app is there.
	 */
	public static void openPlayStore(final Activity activity) {
		final String packageName = activity.getPackageName();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

}
