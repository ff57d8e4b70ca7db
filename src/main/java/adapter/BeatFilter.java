/*
 * Accepts a Beat only when the genre from getType is one of the chosen styles, so with no styles
 * set every beat is rejected. Both setStyles and getStyles copy the list, so outside changes don't
 * reach the filter.
 */
package adapter;

import app.beat.Beat;
import app.config.Genre;
import lib.recycler.items.filter.Filter;

import java.util.ArrayList;
import java.util.List;

public class BeatFilter implements Filter<Beat> {
    private ArrayList<Genre> styles = new ArrayList<>();

    public BeatFilter() {
    }

    public List<Genre> getStyles() {
        return new ArrayList<>(styles);
    }

    @Override
    public boolean accepts(Beat instrumental) {
        Genre genre = instrumental.getType();

        return styles.contains(genre);
    }

    public void setStyles(List<Genre> styles) {
        this.styles = new ArrayList<>(styles);
    }
}
