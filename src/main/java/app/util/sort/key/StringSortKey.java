/*
 * Orders keys by String.compareTo, that is, by character code, so uppercase letters sort before
 * lowercase.
 */
package app.util.sort.key;

public class StringSortKey extends SortKey {

    public StringSortKey(String value) {
        super(value, new Comparable<Object>() {
            @Override
            public int compareTo(Object other) {
                return value.compareTo((String)other);
            }
        });
    }
}
