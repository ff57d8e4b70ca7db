package app.util.sort;

/**
 * Criterion by which a {@link Sortable} gives its sort key; implemented by the enums of each
 * sortable type.
 */
public interface SortCriterion {
}
