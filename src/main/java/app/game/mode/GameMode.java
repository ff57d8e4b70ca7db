/*
 * Lists the game modes, each bundling ids for name, description, icon and gradient with per-mode
 * settings. getInstancesEditables picks the modes whose isEditable is set, and getId exposes the
 * name id so a mode can serve as an Identifiable in lists.
 */
package app.game.mode;

import com.torraria.rapbattle.R;

import java.util.ArrayList;
import java.util.List;

import library.android.core.common.list.Identifiable;
import app.config.Language;

public enum GameMode implements Identifiable {
    LIBRE(
            R.string.modo_libre, R.string.modo_libre_desc, R.drawable.icon_modo_libre, R.drawable.gradient_gris,
            false, -1, Language.values(), false),
    TEMA(
            R.string.modo_tema, R.string.modo_tema_desc, R.drawable.icon_modo_tema, R.drawable.gradient_verde,
            false, 80, Language.values(), true),
    PALABRAS(
            R.string.modo_palabras, R.string.modo_palabras_desc, R.drawable.icon_modo_palabras, R.drawable.gradient_azul,
            true, 1000, Language.values(), true),
    TERMINACION(
            R.string.modo_terminacion, R.string.modo_terminacion_desc, R.drawable.icon_modo_terminaciones,
            R.drawable.gradient_turquesa, true, 10, Language.values(), true),
    OBJETOS(
            R.string.modo_objetos, R.string.modo_objetos_desc, R.drawable.icon_modo_objetos, R.drawable.gradient_marron,
            true, 30, Language.values(), false),
    IMAGENES(
            R.string.modo_imagenes, R.string.modo_imagenes_desc, R.drawable.icon_modo_imagenes, R.drawable.gradient_amarillo,
            true, 400, Language.values(), true),
    HISTORIA(
            R.string.modo_historia, R.string.modo_historia_desc, R.drawable.icon_modo_historia, R.drawable.gradient_azul_marino,
            false, -1, Language.values(), false),
    TABU(
            R.string.modo_tabu, R.string.modo_tabu_desc, R.drawable.icon_modo_tabu, R.drawable.gradient_violeta,
            false, 110, Language.values(), true),
    PERSONAJES_CONTRAPUESTOS(
            R.string.modo_personajes_contrapuestos, R.string.modo_personajes_contrapuestos_desc,
            R.drawable.icon_modo_personajes_contrapuestos, R.drawable.gradient_naranja, false, 60, Language.values(), true),
    ALEATORIO(
            R.string.modo_aleatorio, R.string.modo_aleatorio_desc, R.drawable.icon_modo_aleatorio, R.drawable.gradient_gris,
            true, -1, null, false);

    public final int idNombre;
    public final int idDescripcion;
    public final int idIcono;
    public final int idGradient;
    /**
     * true for PALABRAS, TERMINACION, OBJETOS, IMAGENES and ALEATORIO.
     */
    public final boolean hasIntervalo;
    /**
     * -1 for LIBRE, HISTORIA and ALEATORIO; a positive number for every other mode, such as 1000
     * for PALABRAS.
     */
    public final int limitNoPremium;
    /**
     * Every mode gets Language.values() except ALEATORIO, where this is null, so readers must
     * check for null.
     */
    public final Language[] idiomas;
    /**
     * Set for TEMA, PALABRAS, TERMINACION, IMAGENES, TABU and PERSONAJES_CONTRAPUESTOS.
     */
    public final boolean isEditable;

    GameMode(int idNombre, int idDescripcion, int idIcono, int idGradient, boolean hasIntervalo, int limitNoPremium, Language[] idiomas, boolean isEditable) {
        this.idNombre = idNombre;
        this.idDescripcion = idDescripcion;
        this.idIcono = idIcono;
        this.idGradient = idGradient;
        this.hasIntervalo = hasIntervalo;
        this.limitNoPremium = limitNoPremium;
        this.idiomas = idiomas;
        this.isEditable = isEditable;
    }

    /**
     * Exact, case-sensitive constant-name lookup; a name that matches no constant, such as "tema",
     * returns LIBRE.
     */
    public static GameMode getInstance(String value) {
        try {
            return valueOf(value);
        } catch (IllegalArgumentException ex) {
            return LIBRE;
        }
    }

    /**
     * Keeps declaration order, so the result holds the six editable modes from TEMA to
     * PERSONAJES_CONTRAPUESTOS; a new array is built on each call.
     */
    public static GameMode[] getInstancesEditables() {
        GameMode[] values = values();
        List<GameMode> result = new ArrayList<>();
        for (GameMode gm : values) {
            if (gm.isEditable) {
                result.add(gm);
            }
        }
        return result.toArray(new GameMode[0]);
    }

    /**
     * Returns the int name id widened to long, so a mode's id is the same id used for its title.
     */
    @Override
    public long getId() {
        return idNombre;
    }
}
