/*
 * Dagger-style factory that builds an OnlineBattleRepository from a Context and a FirebaseDatabase
 * taken from two providers. create wraps the providers, newInstance builds directly from plain
 * values, and get joins the two.
 */
package app.battle.signaling.firebase;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextDatabaseFactory implements Factory<OnlineBattleRepository> {

    private final Provider<Context> contextProvider;
    private final Provider<FirebaseDatabase> databaseProvider;

    public ContextDatabaseFactory(Provider<Context> contextProvider, Provider<FirebaseDatabase> databaseProvider) {
        this.contextProvider = contextProvider;
        this.databaseProvider = databaseProvider;
    }

    public static ContextDatabaseFactory create(Provider<Context> contextProvider, Provider<FirebaseDatabase> databaseProvider) {
        return new ContextDatabaseFactory(contextProvider, databaseProvider);
    }

    public static OnlineBattleRepository newInstance(Context context, FirebaseDatabase database) {
        return new OnlineBattleRepository(context, database);
    }

    /**
     * Each call asks both providers for a value and constructs a new repository, so nothing is
     * cached here.
     */
    @Override
    public OnlineBattleRepository get() {
        return newInstance(contextProvider.get(), databaseProvider.get());
    }
}
