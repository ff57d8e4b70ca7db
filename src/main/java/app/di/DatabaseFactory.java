package app.di;

import com.google.firebase.database.g_2;

import f.b.c_2;
import f.b.f_2;

/**
 * Dagger-style factory that delegates to the module on every get(), so it does no caching itself.
 */
public final class DatabaseFactory implements c_2<g_2> {

    private final DatabaseProvider module;

    public DatabaseFactory(DatabaseProvider module) {
        this.module = module;
    }

    public static DatabaseFactory create(DatabaseProvider module) {
        return new DatabaseFactory(module);
    }

    public static g_2 provideDatabase(DatabaseProvider instance) {
        g_2 database = instance.getDatabase();
        // Rejects a null database here, so consumers can rely on a non-null instance.
        f_2.c(database, "Cannot return null from a non-@Nullable @Provides method");
        return database;
    }

    @Override
    public g_2 get() {
        return provideDatabase(module);
    }
}
