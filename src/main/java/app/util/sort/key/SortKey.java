/*
 * Pairs a value with a Comparable that compares it. compareTo passes the other key's value to that
 * Comparable, so both keys must hold values of the type it casts to.
 */
package app.util.sort.key;

public class SortKey implements Comparable<SortKey> {

    private Object value;
    private Comparable<Object> comparable;

    public SortKey(Object sortValue, Comparable<Object> comparable) {
        this.value = sortValue;
        this.comparable = comparable;
    }

    @Override
    public int compareTo(SortKey other) {
        return this.comparable.compareTo(other.getValue());
    }

    public Object getValue() {
        return this.value;
    }
}
