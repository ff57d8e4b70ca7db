package inject.internal;

import dagger.Lazy;

import javax.inject.Provider;

/**
 * A scoped {@link Provider} that will memoize the value returned from a specified
 * delegate. The delegate is released once the value has been computed on the
 * first call.
 * <p/>
 * {@link #get()} synchronizes on this instance, so only a single thread
 * will execute the delegate at a time.
 */
public final class LazyProvider<T> implements Provider<T>, Lazy<T> {
    /**
     * Sentinel distinct from every real value, so a provider that returns null is still cached and
     * never re-run.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider<T> delegate;
    private volatile Object value = UNINITIALIZED;

    private LazyProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
    @Override
    public T get() {
        // Reads the volatile field once into a local so the fast path costs a single volatile
        // read.
        Object value = this.value;
        if(value == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock: another thread may have filled the value while this one
                // waited.
                value = this.value;
                if(value == UNINITIALIZED) {
                    value = delegate.get();
                    // If the delegate recursively called get() on this instance, the inner call
                    // already stored a value; a different object here means a circular dependency.
                    checkReentrant(this.value, value);
                    this.value = value;

                    // Null out the reference to the provider. We are never going to need it again,
                    // so we can make it eligible for GC
                    delegate = null;
                }
            }
        }
        // Only reached with a value from the delegate, since the sentinel is replaced before any
        // return.
        return (T) value;
    }

    /**
     * Convenience method to wrap a <em>provider</em> as a <em>lazy</em>.
     * <p/>
     * If the given provider 'instanceof' <em>lazy</em>, the lazy will simply be cast and returned
     * and no extra lazy instance will be created.
     */
    @SuppressWarnings("unchecked")
    public static <P extends Provider<T>, T> Lazy<T> lazy(P provider) {
        // Any Lazy is returned as is, including an InstanceFactory, since it already yields one
        // fixed value.
        if(provider instanceof Lazy) {
            return (Lazy<T>) provider;
        }
        return new LazyProvider<>(Checks.checkNotNull(provider));
    }

    /**
     * Convenience method to wrap a <em>provider</em> as a memoizing <em>provider</em>.
     * <p/>
     * If the given provider is already a {@link LazyProvider}, it is returned as is
     * and no extra provider instance will be created.
     */
    @SuppressWarnings("unchecked")
    public static <P extends Provider<T>, T> Provider<T> provider(P provider) {
        Checks.checkNotNull(provider);
        // Only a LazyProvider is reused here; other Lazy types get wrapped, unlike in lazy().
        if(provider instanceof LazyProvider) {
            return (LazyProvider<T>) provider;
        }
        return new LazyProvider<>(provider);
    }

    public static Object checkReentrant(Object currentValue, Object newValue) {
        boolean isReentrant = currentValue != UNINITIALIZED;
        // Identity comparison, not equals(): a recursive result is accepted only if it is the very
        // same object.
        if(isReentrant && currentValue != newValue) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + currentValue + " & " + newValue + ". This is likely "
                    + "due to a circular dependency.");
        }
        // Returns the new value if the new value is the same object as the current object (and the
        // current value is not the UNINITIALIZED sentry) OR if there was no current value (and therefore
        // no recursive reentrance)
        return newValue;
    }
}
