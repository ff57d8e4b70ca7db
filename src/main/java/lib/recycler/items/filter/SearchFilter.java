/*
 * Lowercases the query once and each item's text the same way in the default locale, so the query
 * "Ro" matches "El Rapero". An item with null text matches only a null query.
 */
package lib.recycler.items.filter;

import java.util.Locale;

import lib.recycler.items.Displayable;

/**
 * Accepts the items whose display text contains the query, ignoring case; a null query accepts all.
 */
public class SearchFilter<T extends Displayable> implements Filter<T> {
    private String query;

    public void setQuery(String query) {
        this.query = query == null ? null : query.toLowerCase(Locale.getDefault());
    }

    @Override
    public boolean accepts(T item) {
        String text = item.getDisplayText();
        return query == null || (text != null && text.toLowerCase(Locale.getDefault()).contains(query));
    }
}
