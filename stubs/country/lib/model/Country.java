// Stand-in for the country list library's Country (not served): a region's name, ISO code and
// international dialling prefix.
package country.lib.model;

public class Country {
    private final String name;
    private final String iso;
    private final int prefix;

    public Country(String name, String iso, int prefix) {
        this.name = name;
        this.iso = iso;
        this.prefix = prefix;
    }

    public String getName() {
        return name;
    }

    public String getIso() {
        return iso;
    }

    public int getPrefix() {
        return prefix;
    }
}
