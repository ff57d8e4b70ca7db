package app.stimulus;

import library.android.core.common.list.Identifiable;
import lib.recycler.items.Displayable;

/**
 * Stimulus Class is the class that represents an stimulus with his features
 */
public class Stimulus implements Displayable, Identifiable {
    /**
     * Raw stimulus text; card layouts split it on ';' into their fields, so it is never
     * transformed in place.
     */
    private String text;
    private TextTransform transform;
    private String subtitle;
    private boolean active;

    public Stimulus(String text, String subtitle, boolean active) {
        this.text = text;
        this.subtitle = subtitle;
        this.active = active;
    }

    public Stimulus(String text, boolean active) {
        this(text, null, active);
    }

    /**
     * Applies the optional transform at read time, leaving the stored text unchanged; equals and
     * hashCode depend on this result.
     */
    @Override
    public String getDisplayText() {
        String value = getText();
        if (transform != null) {
            value = transform.apply(value);
        }
        return value;
    }

    /**
     * Getter of the subtitle
     * @return subtitle the subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Getter of the text
     * @return text the stimulus text
     */
    public String getText() {
        return text;
    }

    /**
     * Getter of the active value
     * @return active indicates if the stimulus is active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Every stimulus reports id 0, so ids cannot tell stimuli apart.
     */
    @Override
    public long getId() {
        return 0;
    }

    /**
     * Two stimuli are equal when their displayed texts match ignoring case, so "Rap" and "RAP"
     * count as one even if their subtitles or active flags differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof Stimulus)) {
            return false;
        }
        Stimulus m = (Stimulus) o;
        return m.getDisplayText().equalsIgnoreCase(getDisplayText());
    }

    /**
     * Changing the transform changes equals and hashCode, so avoid it while the stimulus sits in a
     * hash-based collection.
     */
    public void setTransform(TextTransform transform) {
        this.transform = transform;
    }

    /**
     * Lower-cases the display text so equal stimuli, which compare ignoring case, also share a
     * hash.
     */
    @Override
    public int hashCode() {
        return getDisplayText().toLowerCase().hashCode();
    }
}
