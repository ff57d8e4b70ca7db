/*
 * Adds time of day to DateValue's calendar: it has hour, minute and second getters, and it formats
 * with the FECHA_HORA style instead of the CORTO default. clone rebuilds the value from getDate,
 * so the copy is a DateTime with its own calendar.
 */
package app.util.date;

import java.util.Calendar;
import java.util.Date;

public final class DateTime extends DateValue {

    public static DateTime current() {
        return new DateTime();
    }

    public static DateFormatStyle defaultStyle() {
        return DateFormatStyle.FECHA_HORA;
    }
    
    public static DateTime epoch() {
        // The month is 1-based here; the superclass constructor subtracts one for
        // GregorianCalendar.
        return new DateTime(1900, 1, 1, 0, 0, 0);
    }
    
    @Override
    protected DateFormatStyle getFormatStyle() {
        return defaultStyle();
    }
    
    @Override
    public DateTime clone() {
        return new DateTime(getDate());
    }
    
    public int getHour() {
        // HOUR_OF_DAY gives the 24-hour value, 0 to 23.
        return this.calendar.get(Calendar.HOUR_OF_DAY);
    }
    
    public int getMinute() {
        return this.calendar.get(Calendar.MINUTE);
    }
    
    public int getSecond() {
        return this.calendar.get(Calendar.SECOND);
    }

    public DateTime(int anio, int mes, int dia, int horas, int minutos, int segundos) {
        super(anio, mes, dia, horas, minutos, segundos);
    }
    
    /**
     * The implicit super() creates a calendar set to the current moment.
     */
    public DateTime() {}
    
    public DateTime(Date fecha) {
        super(fecha);
    }

}
