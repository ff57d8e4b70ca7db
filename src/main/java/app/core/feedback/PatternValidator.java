/*
 * Wraps a regex picked through the Pattern enum, which holds Android's EMAIL_ADDRESS pattern.
 * validate uses matches(), so the whole text must match: an address with other text around it
 * fails, and null is rejected.
 */
package app.core.feedback;

/**
 * Checks that a whole text matches one of the known patterns.
 */
public class PatternValidator {

    public enum Pattern {
        PATRON_EMAIL(android.util.Patterns.EMAIL_ADDRESS);

        private final java.util.regex.Pattern regex;

        Pattern(java.util.regex.Pattern regex) {
            this.regex = regex;
        }
    }

    private final Pattern pattern;

    public PatternValidator(Pattern pattern) {
        this.pattern = pattern;
    }

    public boolean validate(String text) {
        return text != null && pattern.regex.matcher(text).matches();
    }
}
