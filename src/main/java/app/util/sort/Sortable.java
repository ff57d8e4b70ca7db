/*
 * Items the Sorter can order give a key for each criterion; a null key sorts after every non-null
 * key.
 */
package app.util.sort;

import app.util.sort.key.SortKey;

public interface Sortable {
	public SortKey getSortKey(SortCriterion criterion);
}
