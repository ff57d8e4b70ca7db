/*
 * Ten ranks, M1 to M10, each storing its battle length in minutes.
 */
package app.game.mode;

import app.util.Converter;
import app.util.StringUtils;

public enum BattleRank {
    M1(1),
    M2(2),
    M3(3),
    M4(4),
    M5(5),
    M6(6),
    M7(7),
    M8(8),
    M9(9),
    M10(10);
    public final int minBatalla;

    BattleRank(int minutos) {
        this.minBatalla = minutos;
    }

    /**
     * Expects the constant name such as "M3", not toString output; blank or unknown input gives
     * M1.
     */
    public static BattleRank getInstance(String value) {
        if (StringUtils.isBlank(value))
            return M1;
        try {
            return valueOf(value);
        } catch (IllegalArgumentException ex) {
            return M1;
        }
    }

    /**
     * Converts minutes to milliseconds: M3 gives 3 × 60 × 1000 = 180000.
     */
    public long getMilisegundos() {
        return minBatalla * 60 * 1000;
    }

    /**
     * Text comes from the minute count via Converter.longToString, not from the constant name.
     */
    @Override
    public String toString() {
        return Converter.longToString(this.minBatalla);
    }
}
