/*
 * Accepts an Instrumental only when the genre from getTipo is among the chosen styles, so an empty
 * style list rejects every item. The setter and the getter both copy the list, so callers can't
 * change the filter's list.
 */
package adapter;

import app.beat.Instrumental;
import app.config.Genre;
import lib.recycler.items.filter.Filter;

import java.util.ArrayList;
import java.util.List;

public class StyleFilter implements Filter<Instrumental> {
    private ArrayList<Genre> styles = new ArrayList<>();

    public StyleFilter() {
    }

    public List<Genre> getStyles() {
        return new ArrayList<>(styles);
    }

    @Override
    public boolean accepts(Instrumental instrumental) {
        Genre genre = instrumental.getTipo();

        return styles.contains(genre);
    }

    public void setStyles(List<Genre> styles) {
        this.styles = new ArrayList<>(styles);
    }
}
