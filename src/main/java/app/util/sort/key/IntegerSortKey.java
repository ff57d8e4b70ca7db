/*
 * Orders keys by Integer natural order, casting the other key's value to Integer.
 */
package app.util.sort.key;

public class IntegerSortKey extends SortKey {

    public IntegerSortKey(Integer value) {
        super(value, new Comparable<Object>() {
            @Override
            public int compareTo(Object other) {
                return value.compareTo((Integer)other);
            }
        });
    }

}
