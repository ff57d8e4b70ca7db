/*
 * Adapts ContextProvider to Dagger's Factory: get asks the module for its Context and throws a
 * NullPointerException instead of returning null. DaggerAppComponent wraps it in DoubleCheck, so
 * the module is asked once per component.
 */
package torraria.rapbattle.aplicacion;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final ContextProvider module;

  public ContextFactory(ContextProvider module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(ContextProvider module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(ContextProvider instance) {
    Context context = instance.getContext();
    Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
    return context;
  }
}
