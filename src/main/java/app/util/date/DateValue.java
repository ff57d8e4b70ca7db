/*
 * Wraps a mutable Calendar as a date value, parsed and formatted through the SimpleDateFormat
 * patterns held by DateFormatStyle. Every constructor ends in the GregorianCalendar one. Parse
 * failures and null dates fall back to 1 January 1900. equals and hashCode look only at year,
 * month and day, while compareTo and isOnOrAfter compare exact milliseconds, so two values on one
 * day at different times are equal yet compare non-zero. plusDays works on a clone and leaves the
 * receiver unchanged.
 */
package app.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateValue implements Cloneable, Comparable<DateValue> {
    /**
     * Shared with subclasses. Its months are 0-based, and the public getters and constructors
     * convert them to and from 1-based.
     */
    protected Calendar calendar;

    public DateValue(String str) {
        this(str, defaultFormat());
    }

    public static DateFormatStyle defaultFormat() {
        return DateFormatStyle.CORTO;
    }

    private long diffMillis(DateValue other) {
        return getMillis() - other.getMillis();
    }

    private void setYearMonthDay(int year, int month, int day) {
        // Calendar months are 0-based, so month 1 becomes 0. Only these three fields change; the
        // time of day stays as it was.
        this.calendar.set(year, month - 1, day);
    }
    
    private void setDate(Date d) {
    	this.calendar.setTime(d);
    }

    public static DateValue now() {
        return new DateValue();
    }

    public static DateValue defaultDate() {
        return new DateValue(1, 1, 1900);
    }

    protected DateFormatStyle getFormatStyle() {
        return defaultFormat();
    }

    public int getMonth() {
        return this.calendar.get(Calendar.MONTH) + 1;
    }

    public long getMillis() {
        return this.calendar.getTimeInMillis();
    }

    public boolean isOnOrAfter(DateValue other) {
        return diffMillis(other) >= 0;
    }

    public boolean isSameDay(DateValue other) {
        if (this == other) {
            return true;
        }
        if (getDayOfMonth() != other.getDayOfMonth()) {
            return false;
        }
        if (getMonth() != other.getMonth()) {
            return false;
        }
        return getYear() == other.getYear();
    }

    public DateValue plusDays(int days) {
        // Cloning first keeps this value unchanged. Calendar.add carries into the month and year,
        // so 31 January plus 1 gives 1 February.
        DateValue copy = clone();
        copy.calendar.add(Calendar.DATE, days);
        return copy;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof DateValue) {
            return isSameDay((DateValue) object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only the calendar day, matching equals.
        return (getYear() * 13 + getMonth()) * 32 + getDayOfMonth();
    }

    @Override
    public DateValue clone() {
        // The new value gets a fresh calendar from getDate, so the copies do not share state.
        return new DateValue(getDate());
    }

    @Override
    public int compareTo(DateValue other) {
        long diff = diffMillis(other);
        // Collapses the long difference to -1, 0 or 1, because casting it straight to int could
        // change its sign.
        return diff < 0L ? -1 : (diff == 0L ? 0 : 1);
    }

    public int getYear() {
        return this.calendar.get(Calendar.YEAR);
    }

    public Date getDate() {
        return this.calendar.getTime();
    }

    public int getDayOfMonth() {
        return this.calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int daysUntil(DateValue other) {
        // Divides the millisecond gap by a day's length and rounds, so a date before this one
        // gives a negative count. A 23-hour day across a clock change gives 0.958, which rounds to
        // 1.
        return (int) Math.round(((((double) other.getDate().getTime()) - getDate().getTime())/(1000.0 * 60 * 60 * 24)));
    }

    @Override
    public String toString() {
        return format();
    }

    public String format() {
        return formatWith(getFormatStyle());
    }

    public String formatWith(DateFormatStyle formatter) {
        // A new formatter is built on each call, with the pattern taken from the style.
        return new SimpleDateFormat(formatter.pattern).format(getDate());
    }

    public DateValue(String str, DateFormatStyle dateFormatStyle) {
    	// this() first sets the calendar to now, so setDate has a calendar to write into.
    	this();
        SimpleDateFormat formato = new SimpleDateFormat(dateFormatStyle.pattern);
        Date fecha;
        try {
        	fecha = formato.parse(str);
        }
        catch (ParseException e) {
        	// Unparseable text becomes midnight on 1 January 1900 instead of throwing.
        	fecha = defaultDate().getDate();
		}
        setDate(fecha);
    }
    
    public DateValue(GregorianCalendar aCalendar) {
    	// The calendar is kept as passed, so later changes through the caller's reference show in
    	// this value.
    	this.calendar = aCalendar;
    }
    
    public DateValue() {
    	this(new GregorianCalendar());
    }
    
    public DateValue(int day, int month, int year) {
    	// The argument order is day, month, year, unlike the six-argument constructor, which
    	// starts with the year.
    	this(new GregorianCalendar(year, month - 1, day));
    }
    
    protected DateValue(int year, int month, int day, int hour, int minute, int second) {
    	this(new GregorianCalendar(year, month - 1, day, hour, minute, second));
    }

    public DateValue(Date d) {
    	this();
        if (d == null) {
            // A null date gives 1 January 1900 but keeps the current time of day, since only the
            // year, month and day are set.
            setYearMonthDay(1900, 1, 1);
        } else {
            setDate(d);
        }
    }
}
