/*
 * Maps short stored codes to show policies by exact string match.
 */
package app.config;

public enum ShowPolicy {
    PERMANENTE("Perma"),
    VERMASTARDE("AcVmt"),
    DEFAULT("");

    public final String tipo;

    ShowPolicy(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Linear scan over the constants; "" matches DEFAULT, and a null or unmatched code also
     * returns DEFAULT.
     */
    public static ShowPolicy getInstance(String tipo) {
        for (ShowPolicy showPolicy : values()) {
            if (showPolicy.tipo.equals(tipo))
                return showPolicy;
        }
        return DEFAULT;
    }
}
