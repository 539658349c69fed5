package app.wifi.connection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the captive portal's pages: cuts the Welrolio XML block out of the HTML (where portals put
 * it, usually inside a comment) and finds a JavaScript or meta-refresh redirect.
 */
public class ResponseParser {

    private static final String XML_START_TAG = "<WelrolioAccessGatewayParam";
    private static final String XML_END_TAG = "</WelrolioAccessGatewayParam>";

    private static final Pattern JAVASCRIPT_REDIRECT = Pattern.compile(
            "(?:window\\.|document\\.)?location(?:\\.href)?\\s*=\\s*[\"']([^\"']+)[\"']",
            Pattern.CASE_INSENSITIVE);

    private static final Pattern META_REDIRECT = Pattern.compile(
            "<meta[^>]+http-equiv\\s*=\\s*[\"']?refresh[\"']?[^>]*content\\s*=\\s*[\"'][^\"']*url\\s*=\\s*([^\"'>\\s]+)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Returns the XML block from its opening to its closing root tag, or null when the page has
     * none (or is null).
     */
    public static String extractWelrolioXml(String html) {
        if (html == null) {
            return null;
        }
        int start = html.indexOf(XML_START_TAG);
        if (start < 0) {
            return null;
        }
        int end = html.indexOf(XML_END_TAG, start);
        if (end < 0) {
            return null;
        }
        return html.substring(start, end + XML_END_TAG.length());
    }

    /**
     * Returns the target of a JavaScript location assignment or of a meta refresh, or null when the
     * page has neither.
     */
    public static String extractRedirectLocation(String html) {
        if (html == null) {
            return null;
        }
        Matcher javascript = JAVASCRIPT_REDIRECT.matcher(html);
        if (javascript.find()) {
            return javascript.group(1);
        }
        Matcher meta = META_REDIRECT.matcher(html);
        if (meta.find()) {
            return meta.group(1);
        }
        return null;
    }
}
