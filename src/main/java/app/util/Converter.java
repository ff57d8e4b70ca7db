/*
 * Converts between text and numbers, booleans and bytes, and formats numbers for display. Several
 * helpers call one another: formatAverage rounds through roundTo and prints with doubleToString,
 * and booleanToString uses booleanToStyledString in its long form.
 */
package app.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Converter {

    public static byte[] hexToBytes(String str) {
        // Each pair of hex digits becomes one byte, so "0aff" gives two bytes, 10 and -1, since
        // the cast narrows 255. With an odd length the last character is dropped by the integer
        // division.
        byte[] bytes = new byte[str.length()/2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static double roundTo(double d, int decimales) {
        // The mask has one zero per decimal, so 2 gives "#.00". The separator is forced to '.' so
        // that Double.parseDouble can read the formatted text back in any default locale.
        String mascara = "#.";
        for (int i = 0; i < decimales; i++) {
            mascara += "0";
        }
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
        simbolos.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat(mascara, simbolos);
        return Double.parseDouble(df.format(d));
    }

    public static int parseInt(String str) {
        // Null, empty or whitespace-only text gives 0. Other non-numeric text still throws
        // NumberFormatException.
        return StringUtils.isBlank(str) ? 0 : Integer.parseInt(str);
    }

    public static long parseLong(String str) {
        return StringUtils.isBlank(str) ? 0L : Long.parseLong(str);
    }

    public static String doubleToString(double d) {
        return Double.toString(d);
    }

    public static String longToString(long j) {
        return Long.toString(j);
    }

    public static String toText(long value) {
        return longToString(value);
    }

    public static String formatCount(long count) {
        return longToString(count);
    }

    /**
     * One decimal, e.g. 3.46 gives "3.5".
     */
    public static String formatAverage(double average) {
        return doubleToString(roundTo(average, 1));
    }

    public static String booleanToString(boolean z) {
        return booleanToStyledString(z, false);
    }

    public static String booleanToStyledString(boolean z, boolean corta) {
        // The short form gives a single letter. Otherwise the result is "true" or "false".
        return corta ? z ? "S" : "N" : Boolean.toString(z);
    }
}
