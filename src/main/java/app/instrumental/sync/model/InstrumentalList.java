/*
 * Fixed list of the MP3s for one import, built through Builder in the order addBase was called.
 */
package app.instrumental.sync.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The MP3s of one import.
 */
public class InstrumentalList {

    private final List<Instrumental> bases;

    private InstrumentalList(List<Instrumental> bases) {
        this.bases = Collections.unmodifiableList(bases);
    }

    public List<Instrumental> getBases() {
        return bases;
    }

    public static class Builder {
        private final List<Instrumental> bases = new ArrayList<>();

        public Builder addBase(Instrumental base) {
            bases.add(base);
            return this;
        }

        public InstrumentalList build() {
            // build copies the builder's list, so later addBase calls leave a built
            // InstrumentalList unchanged, and getBases returns a view that cannot be modified.
            return new InstrumentalList(new ArrayList<>(bases));
        }
    }
}
