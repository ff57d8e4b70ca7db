package app.battle.signaling.firebase;

import android.content.Context;

import com.google.firebase.database.g_2;

import f.b.c_2;

/**
 * Dagger-style factory; each get() builds a new OnlineBattleRepository from the current provider
 * values.
 */
public final class ContextDatabaseFactory implements c_2<OnlineBattleRepository> {

    private final j.a.a<Context> contextProvider;
    private final j.a.a<g_2> databaseProvider;

    public ContextDatabaseFactory(j.a.a<Context> contextProvider, j.a.a<g_2> databaseProvider) {
        this.contextProvider = contextProvider;
        this.databaseProvider = databaseProvider;
    }

    public static ContextDatabaseFactory create(j.a.a<Context> contextProvider, j.a.a<g_2> databaseProvider) {
        return new ContextDatabaseFactory(contextProvider, databaseProvider);
    }

    /**
     * Static entry point for generated components that already hold the context and database.
     */
    public static OnlineBattleRepository newInstance(Context context, g_2 database) {
        return new OnlineBattleRepository(context, database);
    }

    @Override
    public OnlineBattleRepository get() {
        return newInstance(contextProvider.get(), databaseProvider.get());
    }
}
