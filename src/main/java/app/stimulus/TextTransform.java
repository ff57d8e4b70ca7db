/*
 * Maps a stimulus's raw text to the string it displays.
 */
package app.stimulus;

public interface TextTransform {

    public String apply(String text);
}
