package br.com.bellalio.wifi.util;

/**
 * Interface apenas de marcação.
 */
@SuppressWarnings({"PMD.ShortClassName", "unused"})
@Deprecated
public interface LegacyMarker {
}
