package app.util.sort;

import app.util.sort.key.SortKey;
import java.util.Comparator;

/**
 * Orders items by the key each one returns for the criterion.
 */
class SortKeyComparator<T extends Sortable> implements Comparator<T> {

    private SortCriterion criterion;

    SortKeyComparator(SortCriterion criterion) {
        this.criterion = criterion;
    }

    @Override
    public int compare(T sortable1, T sortable2) {
        SortKey sortKey1 = sortable1.getSortKey(this.criterion);
        SortKey sortKey2 = sortable2.getSortKey(this.criterion);
        // A null key sorts after every non-null key; items with null keys keep the order the
        // stable sort gives them.
        if (sortKey1 != null && sortKey2 != null) {
            return sortKey1.compareTo(sortKey2);
        }
        if (sortKey1 != null) {
            return -1;
        }
        if (sortKey2 != null) {
            return 1;
        }
        return 0;
    }
}
