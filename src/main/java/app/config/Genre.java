/*
 * Lists five genre constants, each holding an int id that getTitulo turns into text through
 * AndroidUtils.getString2 and the application context. The same title serves as the filter name,
 * and IconHelper supplies the icon, so a constant can be shown and searched in selection lists.
 */
package app.config;

import android.graphics.drawable.Drawable;

import com.torraria.rapbattle.R;

import app.android.util.AndroidUtils;
import app.filter.NameFilterable;
import app.select.IconHelper;
import app.select.SubtitledIconItem;
import app.util.StringUtils;
import torraria.rapbattle.aplicacion.RoostfyApplication;

public enum Genre implements SubtitledIconItem, NameFilterable {

    RAP(R.string.rap),
    TRAP(R.string.trap),
    DBTEMPO(R.string.dbtempo),
    AFROTRAP(R.string.afrotrap),

    BEATBOX(R.string.beatbox);

    @Override
    public String getDescripcion() {
        return "";
    }

    public final int nombre;

    Genre(int nombre) {
        this.nombre = nombre;
    }

    /**
     * Maps a stored value back by exact, case-sensitive constant name; blank input or an unknown
     * name such as "trap" yields RAP.
     */
    public static Genre getInstance(String value) {
        if (StringUtils.isBlank(value))
            return RAP;
        try {
            return valueOf(value);
        } catch (IllegalArgumentException ex) {
            return RAP;
        }
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getNombreFiltro() {
        return getTitulo();
    }

    @Override
    public String getTitulo() {
        return AndroidUtils.getString2(RoostfyApplication.getInstance().getAppContext(), nombre);
    }

    @Override
    public Drawable getIcono() {
        return IconHelper.getIcon(this);
    }

}
