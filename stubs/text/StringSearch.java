/*
 * Stand-in for the outside string helper: the text after the last delimiter, or the fallback.
 */
package text;

public final class StringSearch {

    public static String substringAfterLast(String text, char delimiter, String missingDelimiterValue) {
        int index = text.lastIndexOf(delimiter);
        return index == -1 ? missingDelimiterValue : text.substring(index + 1);
    }
}
