/*
 * Each constant carries its SimpleDateFormat pattern in a public final field. The two
 * separator-free variants put year first, so they sort by time as plain text.
 */
package app.util.date;

/**
 * Patterns (SimpleDateFormat) used to write and read dates.
 */
public enum DateFormatStyle {

    CORTO("dd/MM/yyyy"),
    FECHA_HORA("dd/MM/yyyy HH:mm:ss"),
    /** Safe inside a file name. */
    FECHA_HORA_FICHERO("yyyyMMdd_HHmmss"),
    FECHA_HORA_PLANO("yyyyMMddHHmmss");

    public final String pattern;

    DateFormatStyle(String pattern) {
        this.pattern = pattern;
    }
}
