/*
 * Lists the hosts, each with a display name, an illustration id and three int arrays of audio ids.
 * getInstance maps a stored constant name back to a host, with NONE as the fallback.
 */
package app.game.mode;

import com.torraria.rapbattle.R;

import app.util.StringUtils;

public enum Host {
    MBAKA("MBaka", R.drawable.ilustracion_mbaka,
            new int[]{R.raw.mbaka_dale, R.raw.mbaka_daleahi, R.raw.mbaka_damelo, R.raw.mbaka_sueltalo},
            new int[]{R.raw.mbaka_10segundos},
            new int[]{R.raw.mbaka_tiempo}),
    MISIONERO("Misionero", R.drawable.ilustracion_misionero,
            new int[]{R.raw.misio_dalepapa, R.raw.misio_tiempo1, R.raw.misio_tiempo2},
            new int[]{R.raw.misio_10segundos},
            new int[]{R.raw.misio_tiempo3}),
    SERKOFU("Serkofu", R.drawable.ilustracion_serkofu,
            new int[]{R.raw.serkofu_listo, R.raw.serkofu_sueltalo, R.raw.serkofu_vamonos_pues},
            new int[]{R.raw.no_speaker},
            new int[]{R.raw.serkofu_tiempo_fin_1, R.raw.serkofu_tiempo_fin_2, R.raw.serkofu_tiempo_se_acabo}),
    BEKAESH("Bekaesh", R.drawable.ilustracion_bekaesh,
            new int[]{R.raw.bks_sueltalo, R.raw.bks_diselo},
            new int[]{R.raw.no_speaker},
            new int[]{R.raw.bks_tiempo_1, R.raw.bks_tiempo_2, R.raw.bks_tiempo_3}),
    NONE("Ninguno", R.drawable.ilustracion_sinhost, new int[]{R.raw.no_speaker}, new int[]{R.raw.no_speaker}, new int[]{R.raw.no_speaker});

    /**
     * Display name, which differs from the constant name: "MBaka" versus MBAKA.
     */
    public final String nombre;
    public final int drawable;
    /**
     * Each of the three arrays holds at least one id; NONE uses the same single id in all three,
     * and SERKOFU and BEKAESH use that id for audios10.
     */
    public final int[] audiosInicio;
    public final int[] audios10;
    public final int[] audiosFin;

    Host(String name, int drawable, int[] audiosInicio, int[] audios10, int[] audiosFin) {
        this.nombre = name;
        this.drawable = drawable;
        this.audiosInicio = audiosInicio;
        this.audios10 = audios10;
        this.audiosFin = audiosFin;
    }

    /**
     * Matches the constant name, not nombre: "MBAKA" finds MBAKA, while "MBaka" or a blank value
     * gives NONE.
     */
    public static Host getInstance(String host) {
        if(StringUtils.isBlank(host))
            return NONE;
        try {
            return valueOf(host);
        } catch (IllegalArgumentException ex) {
            return NONE;
        }
    }
}
