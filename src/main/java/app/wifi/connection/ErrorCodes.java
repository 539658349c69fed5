/*
 * Holds portal reply codes as mutable public static strings, plus named aliases such as
 * treatedError and the expected Info message type and response code, which point at the numeric
 * fields.
 */
package app.wifi.connection;

public class ErrorCodes {

        public static String errorCode100 = "100";
        public static String errorCode0 = "0";
        public static String errorCode50 = "50";
        /**
         * Holds the same text as errorCode100 but is a separate field, so reassigning one leaves
         * the other unchanged.
         */
        public static String errorCode100Alt = "100";
        public static String errorCode255 = "255";
        public static String errorCode1024 = "1024";
        public static String errorCode1025 = "1025";
        public static String errorCode1001 = "1001";
        public static String errorCode1002 = "1002";
        public static String errorCode1003 = "1003";
        public static String errorCode1099 = "1099";
        public static String welrolioTreatedError = "welrolio_treated_error";

        // Portal reply codes the authentication job tells apart
        public static String invalidCredentials = errorCode100;
        public static String authFailed = "102";
        public static String sponsoredAuthRequired = "201";
        /**
         * The value is copied from errorCode1099 when the class initialises, so a later
         * reassignment of errorCode1099 does not change treatedError.
         */
        public static String treatedError = errorCode1099;

        // Message type and response code of the portal's initial (Info) message
        public static String expectedMessageType = errorCode100Alt;
        public static String expectedResponseCode = errorCode0;
}
