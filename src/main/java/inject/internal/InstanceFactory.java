package inject.internal;

import dagger.Lazy;

/**
 * A {@link Provided} implementation that is constructed with a concrete instance that will be
 * returned by its {@link #get()} method.
 */
public final class InstanceFactory<T> implements Provided<T>, Lazy<T> {
    /**
     * Never null, because of() rejects null before construction.
     */
    private final T instance;

    private InstanceFactory(T instance) {
        this.instance = instance;
    }

    /** Returns a factory that returns {@code instance} from its {@link #get()} method. */
    public static <T> Provided<T> of(T instance) {
        // Null is rejected here, so get() never returns null.
        return new InstanceFactory<>(Checks.checkNotNull(instance, "instance cannot be null"));
    }

    /** Returns the instance used in the factory's construction. */
    @Override
    public T get() {
        return instance;
    }
}
