/*
 * Single getter contract; SearchFilter lowercases the result and treats a null text as no match.
 */
package lib.recycler.items;

/**
 * An item shown by a text, which text searches match against.
 */
public interface Displayable {
    String getDisplayText();
}
