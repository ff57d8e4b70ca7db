/*
 * Factory that produces OnlineRepository objects: create stores a Context provider and a
 * FirebaseDatabase provider, and get pulls one value from each and passes them to newInstance.
 */
package app.battle.signaling.firebase;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceFactory implements Factory<OnlineRepository> {

    private final Provider<Context> contextProvider;
    private final Provider<FirebaseDatabase> databaseProvider;

    public ServiceFactory(Provider<Context> contextProvider, Provider<FirebaseDatabase> databaseProvider) {
        this.contextProvider = contextProvider;
        this.databaseProvider = databaseProvider;
    }

    public static ServiceFactory create(Provider<Context> contextProvider, Provider<FirebaseDatabase> databaseProvider) {
        return new ServiceFactory(contextProvider, databaseProvider);
    }

    public static OnlineRepository newInstance(Context context, FirebaseDatabase database) {
        return new OnlineRepository(context, database);
    }

    /**
     * Returns a fresh repository on every call; whether the Context or database are shared depends
     * on what the providers return.
     */
    @Override
    public OnlineRepository get() {
        return newInstance(contextProvider.get(), databaseProvider.get());
    }
}
