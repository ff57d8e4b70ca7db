package app.battle.signaling.firebase;

import android.content.Context;

import com.google.firebase.database.g_2;

import f.b.c_2;

/**
 * Dagger-style factory; each get() builds a new OnlineRepository from the current provider values.
 */
public final class ServiceFactory implements c_2<OnlineRepository> {

    private final j.a.a<Context> contextProvider;
    private final j.a.a<g_2> databaseProvider;

    public ServiceFactory(j.a.a<Context> contextProvider, j.a.a<g_2> databaseProvider) {
        this.contextProvider = contextProvider;
        this.databaseProvider = databaseProvider;
    }

    public static ServiceFactory create(j.a.a<Context> contextProvider, j.a.a<g_2> databaseProvider) {
        return new ServiceFactory(contextProvider, databaseProvider);
    }

    /**
     * Static entry point for callers that already hold both dependencies.
     */
    public static OnlineRepository newInstance(Context context, g_2 database) {
        return new OnlineRepository(context, database);
    }

    @Override
    public OnlineRepository get() {
        return newInstance(contextProvider.get(), databaseProvider.get());
    }
}
