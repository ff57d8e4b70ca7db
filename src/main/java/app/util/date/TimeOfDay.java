/*
 * Holds hours, minutes and seconds as plain ints, taken from a DateTime or given directly, with no
 * range checks. equals and hashCode both use totalSeconds, so 0:1:0 and 0:0:60 are equal. format
 * pads minutes and seconds to two digits but not hours.
 */
package app.util.date;

public class TimeOfDay {
    private int hours;
    private int minutes;
    private int seconds;

    public TimeOfDay() {
        // Takes a snapshot of the current time; later clock changes are not reflected.
        this(DateTime.current());
    }

    public int getHours() {
        return this.hours;
    }
    
    public String format() {
        // For example, 9, 5 and 3 give "9:05:03".
        String horaStr = hours + "";
        String minutosStr = minutes + "";
        String segundosStr = seconds + "";
        if (minutes < 10) {
            minutosStr = "0" + minutosStr;
        }
        if (seconds < 10) {
            segundosStr = "0" + segundosStr;
        }
        return horaStr + ":" + minutosStr + ":" + segundosStr;
    }
    
    public int getMinutes() {
        return this.minutes;
    }

    public boolean isSameTimeAs(TimeOfDay t) {
        return totalSeconds() == t.totalSeconds();
    }

    public int totalSeconds() {
        // For example, 1:02:03 gives 3 + 120 + 3600 = 3723.
        return seconds + (minutes * 60) + (hours * 60 * 60);
    }

    /**
     * Equal when the total seconds match; hashCode uses the same total.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof TimeOfDay) {
            return isSameTimeAs((TimeOfDay)obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return totalSeconds();
    }

    @Override
    public String toString() {
        return format();
    }
    
    public TimeOfDay(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }
    
    public TimeOfDay(DateTime dateTime) {
        this(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
    }

}
