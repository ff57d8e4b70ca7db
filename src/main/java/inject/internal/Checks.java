package inject.internal;

/**
 * <p>Class providing static utility methods to perform common sanity checks on values.
 */
public final class Checks {

    /**
     * Checks that an instance has been set. (e.g. non-{@code null}).
     *
     * @param instance An instance to be checked.
     * @param clazz The class of the instance which must be set.
     * @param <T> The type of the instance which must be set.
     * @throws IllegalStateException if {@code instance} is {@code null}.
     */
    public static <T> void checkSet(T instance, Class<T> clazz) {
        // Throws IllegalStateException rather than NullPointerException, to report missing
        // configuration.
        if(instance == null) {
            // Uses the canonical name, so for anonymous or local classes the message starts with
            // "null".
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

    /**
     * Checks that a value is not {@code null} and returns it.
     *
     * @param value The value to be examined.
     * @param <T> The type of the value.
     * @return The value specified.
     * @throws NullPointerException if {@code value} is {@code null}.
     */
    public static <T> T checkNotNull(T value) {
        // Returns the argument so the check can be used inline in an expression or constructor
        // call.
        if(value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Checks that a value is not {@code null} and returns it.
     *
     * @param value The value to be examined.
     * @param errorMessage Message to be used for the thrown exception if the {@code value} is {@code null}.
     * @param <T> The type of the value.
     * @return The value specified.
     * @throws NullPointerException if {@code value} is {@code null}.
     */
    public static <T> T checkNotNull(T value, String errorMessage) {
        // Same as checkNotNull(value), but the exception carries the given message.
        if(value == null) {
            throw new NullPointerException(errorMessage);
        }
        return value;
    }
}
