package inject.internal;

import javax.inject.Provider;

/**
 * A {@link Provider} type implemented by {@link InstanceFactory}.
 */
public interface Provided<T> extends Provider<T> {}
