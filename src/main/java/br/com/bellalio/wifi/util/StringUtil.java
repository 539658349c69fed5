package br.com.bellalio.wifi.util;

import java.text.Normalizer;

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
			if (pos != -1)
				pos = str.lastIndexOf(toFind, pos - 1);
			else
				pos = str.lastIndexOf(toFind, str.length() - 1);
		}
		return pos;
	}

}
