/*
 * Access tiers with two flags: only PREMIUM sets custom, while every tier except ESTANDAR sets
 * premium.
 */
package app.game.mode;

import app.util.StringUtils;

public enum AccessTier {
    ESTANDAR(false,false),
    RECOMPENSA_VIDEO(false,true),
    PREMIUM(true,true),
    BETA(false,true);

    public final boolean custom;
    public final boolean premium;

    AccessTier(boolean custom, boolean premium){
        this.custom = custom;
        this.premium = premium;
    }

    /**
     * Blank or unrecognized names fall back to ESTANDAR; matching is by exact constant name.
     */
    public static AccessTier getInstance(String Access) {
        if(StringUtils.isBlank(Access))
            return ESTANDAR;
        try {
            return valueOf(Access);
        } catch (IllegalArgumentException ex) {
            return ESTANDAR;
        }
    }
}
