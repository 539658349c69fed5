/*
 * Validates Brazilian CPF numbers by their two check digits, and dates written day, month, year
 * with '.', '/' or '-' separators, including the leap-year limit for February.
 */
package br.com.bellalio.wifi.util;

import java.util.Arrays;
import java.util.regex.Pattern;

public class DocumentValidator {

    private static final int[] cpfWeights = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    private static final Integer[] monthsWith30Days = {4, 6, 9, 11};
    private static final Pattern dateRegex = Pattern.compile("^([0]?[1-9]|[1|2][0-9]|[3][0|1])[./-]([0]?[1-9]|[1][0-2])[./-]([0-9]{4})$");
    /**
     * Must stay sorted for binarySearch in isValidCpf; numbers made of one repeated digit pass the
     * check-digit test, so they are rejected here.
     */
    private static final String[] repeatedDigitsCpfs = new String[]{
            "00000000000", "11111111111", "22222222222",
            "33333333333", "44444444444", "55555555555",
            "66666666666", "77777777777", "88888888888",
            "99999999999"
    };

    public static boolean isValidCpf(String cpf) {
        String normalizedCpf = StringUtil.normalizeAlphanumeric(cpf);
        if (StringUtil.isEmpty(cpf) || normalizedCpf.length() != 11) {
            return false;
        }
        // Punctuation is stripped first, so "111.111.111-11" is caught as well.
        if (Arrays.binarySearch(repeatedDigitsCpfs, normalizedCpf) >= 0) {
            return false;
        }

        // E.g. for 111444777 the weights 10 to 2 sum to 162, 162 % 11 = 8, 11 - 8 = 3; then
        // 1114447773 with weights 11 to 2 sums to 204, 204 % 11 = 6, giving 5, so only 11144477735
        // passes.
        Integer firstDigit = computeCheckDigit(normalizedCpf.substring(0, 9), cpfWeights);
        Integer secondDigit = computeCheckDigit(normalizedCpf.substring(0, 9) + firstDigit, cpfWeights);

        return normalizedCpf.equals(normalizedCpf.substring(0, 9) + firstDigit.toString() + secondDigit.toString());
    }

    public static boolean isValidDate(String date) {
        if (StringUtil.isEmpty(date)) {
            return false;
        }

        if (!dateRegex.matcher(date).matches()) {
            return false;
        }

        String[] dateTokens = date.split("[./-]");
        Integer day = Integer.valueOf(dateTokens[0]);
        Integer month = Integer.valueOf(dateTokens[1]);
        Integer year = Integer.valueOf(dateTokens[2]);

        if (day < 1 || month < 1 || month > 12 || day > 31) {
            return false;
        }
        // The sorted array is required by binarySearch; this rejects day 31 in April, June,
        // September and November.
        if (Arrays.binarySearch(monthsWith30Days, month) >= 0 && day > 30) {
            return false;
        }

        boolean february = month.equals(2);
        // Gregorian rule: 2000 is a leap year and 1900 is not, so "29/02/2000" passes and
        // "29/02/1900" fails.
        boolean leapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;

        if (february && leapYear) {
            if (day > 29) {
                return false;
            }
        } else if (february) {
            if (day > 28) {
                return false;
            }
        } else if (!february) {
            if (day > 31) {
                return false;
            }
        }

        return true;
    }

    private static int computeCheckDigit(String raw, int[] weights) {
        int size = 0;
        for (int i = (raw.length() - 1); i >= 0; i--) {
            int digit = Integer.parseInt(raw.substring(i, i + 1));
            // Weights are aligned to the right, so the last digit always gets weight 2 whatever
            // the input length.
            int factor = weights[(weights.length - raw.length()) + i];
            size += digit * factor;
        }

        // A result of 10 or 11, from a sum remainder of 1 or 0, becomes digit 0.
        int remainder = 11 - (size % 11);
        if (remainder > 9) {
            return 0;
        } else {
            return remainder;
        }
    }
}
