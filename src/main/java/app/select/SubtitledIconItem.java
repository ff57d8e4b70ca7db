package app.select;

/**
 * Marker subtype required by the non-editable and exclusive selection adapters.
 */
public interface SubtitledIconItem extends TitleDescriptionIconItem {
}
