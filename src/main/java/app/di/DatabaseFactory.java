/*
 * Supplies the FirebaseDatabase held by a DatabaseProvider module. get delegates to the static
 * provideDatabase, which asks the module each time and rejects a null result.
 */
package app.di;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Factory<FirebaseDatabase> {

    private final DatabaseProvider module;

    public DatabaseFactory(DatabaseProvider module) {
        this.module = module;
    }

    public static DatabaseFactory create(DatabaseProvider module) {
        return new DatabaseFactory(module);
    }

    public static FirebaseDatabase provideDatabase(DatabaseProvider instance) {
        FirebaseDatabase database = instance.getDatabase();
        // A null database throws NullPointerException with this message instead of being injected.
        Preconditions.checkNotNull(database, "Cannot return null from a non-@Nullable @Provides method");
        return database;
    }

    @Override
    public FirebaseDatabase get() {
        return provideDatabase(module);
    }
}
