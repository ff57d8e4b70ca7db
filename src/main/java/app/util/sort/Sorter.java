/*
 * Sorts a list in place, stably, by each item's key for the given criterion.
 */
package app.util.sort;

import java.util.Collections;
import java.util.List;

public class Sorter {

    public static <T extends Sortable> void sort(List<T> list, SortCriterion criterion) {
        Collections.sort(list, new SortKeyComparator(criterion));
    }
    
}
