/*
 * Null-tolerant blank checks: null, empty and whitespace-only strings all count as blank.
 */
package app.util;

public final class StringUtils {
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().equals("");
    }
}
