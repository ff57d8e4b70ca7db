/*
 * Eight timer lengths from one second to one minute, stored as seconds, with S10 as the fallback
 * for blank or unknown names.
 */
package app.game.mode;

import app.util.Converter;
import app.util.StringUtils;

public enum TimerDuration {
    S1(1),
    S2(2),
    S5(5),
    S10(10),
    S15(15),
    S20(20),
    S30(30),
    M1(60);
    public final int segEstimulo;

    TimerDuration(int segundos) {
        this.segEstimulo = segundos;
    }

    public static TimerDuration getInstance(String value) {
        if (StringUtils.isBlank(value))
            return S10;
        try {
            return valueOf(value);
        } catch (IllegalArgumentException ex) {
            return S10;
        }
    }

    /**
     * Converts seconds to milliseconds: S15 gives 15 × 1000 = 15000, and M1 gives 60000.
     */
    public long getMilisegundos() {
        return segEstimulo * 1000;
    }

    /**
     * Built from the seconds count via Converter.longToString, so M1 is rendered from 60 rather
     * than from its name.
     */
    @Override
    public String toString() {
        return Converter.longToString(this.segEstimulo);
    }


}
