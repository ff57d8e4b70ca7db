/*
 * Immutable pair of a file name and its content stream, made through Builder; build accepts unset
 * fields and leaves them null. InstrumentalImporter closes the stream after copying, so each
 * instance feeds a single import.
 */
package app.instrumental.sync.model;

import java.io.InputStream;

/**
 * An MP3 picked by the user to import as an instrumental: its file name and its content.
 */
public class Instrumental {

    private final String name;
    private final InputStream stream;

    private Instrumental(String name, InputStream stream) {
        this.name = name;
        this.stream = stream;
    }

    public String getName() {
        return name;
    }

    public InputStream getStream() {
        return stream;
    }

    /**
     * Holds values until build and can be used again to make more instances.
     */
    public static class Builder {
        private String name;
        private InputStream stream;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setStream(InputStream stream) {
            this.stream = stream;
            return this;
        }

        public Instrumental build() {
            return new Instrumental(name, stream);
        }
    }
}
