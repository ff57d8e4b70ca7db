/*
 * Wires the online-battle screens. The builder supplies three modules, and initProviders turns the
 * context, the database and two repositories into cached providers. The two injector classes fill
 * a BatallaOnlineActivity or a BatallasOnlineFragment when it reports itself ready. Cached
 * providers give one instance per component, while the presenter, connection, client, factory and
 * controller are built anew for every injection.
 */
package torraria.rapbattle.aplicacion;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import torraria.rapbattle.activitys.batallasonline.BatallaOnlineActivity;
import torraria.rapbattle.activitys.batallasonline.BatallaOnlineActivityInjector;
import torraria.rapbattle.activitys.batallasonline.BatallaOnlineCallback;

import app.di.DatabaseFactory;
import app.di.DatabaseProvider;
import app.battle.signaling.firebase.ContextDatabaseFactory;
import app.battle.signaling.firebase.OnlineBattleRepository;
import app.battle.signaling.firebase.OnlineRepository;
import app.battle.signaling.firebase.ServiceFactory;
import app.batalla.online.BatallaOnlineFactory;
import app.battle.online.OnlineBattleController;
import app.batalla.online.presenter.BattleOnlineFactory;
import app.battle.webrtc.BatallaWebRtcPresenter;
import app.battle.webrtc.FirebaseBatallaConnection;
import app.ui.bind.BatallasOnlineFragment;
import app.ui.bind.ModelBinder;
import app.ui.bind.OnlineFragmentCallback;
import app.webrtc.connection.WebRtcConnectionClient;

public final class DaggerAppComponent implements AppComponent {
  private final BatallaOnlineFactory appModule;

  /**
   * Each provider below is wrapped in DoubleCheck, so its value is created on the first get and
   * reused for the life of this component.
   */
  private Provider<Context> contextProvider;

  private Provider<com.google.firebase.database.FirebaseDatabase> firebaseDatabaseProvider;

  private Provider<OnlineBattleRepository> batallaOnlineDataProvider;

  private Provider<OnlineRepository> batallaRepositoryProvider;

  private DaggerAppComponent(ContextProvider contextModuleParam, DatabaseProvider firebaseModuleParam,
      BatallaOnlineFactory androidepresenModuleParam) {
    this.appModule = androidepresenModuleParam;
    initProviders(contextModuleParam, firebaseModuleParam, androidepresenModuleParam);
  }

  public static DaggerAppComponentBuilder builder() {
    return new DaggerAppComponentBuilder();
  }

  /**
   * Not cached: every call builds a new connection over the shared battle data instance.
   */
  private FirebaseBatallaConnection getOnlineConnection() {
    return appModule.createFirebaseConnection(batallaOnlineDataProvider.get());
  }

  private WebRtcConnectionClient getContextClient() {
    return appModule.createWebRtcClient(contextProvider.get());
  }

  private BatallaWebRtcPresenter getOnlineBattleService() {
    // Builds the presenter from a fresh WebRTC client and a fresh connection, so each injected
    // activity gets its own pair.
    return appModule.createBatallaSession(contextProvider.get(), getContextClient(), getOnlineConnection());
  }

  @SuppressWarnings("unchecked")
  private void initProviders(ContextProvider contextModuleParam, DatabaseProvider firebaseModuleParam,
      BatallaOnlineFactory androidepresenModuleParam) {
    // The context and database providers come first because the create calls on the next lines
    // receive these provider objects and would get null otherwise.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(contextModuleParam));
    this.firebaseDatabaseProvider = DoubleCheck.provider(DatabaseFactory.create(firebaseModuleParam));
    this.batallaOnlineDataProvider = DoubleCheck.provider(ContextDatabaseFactory.create(contextProvider, firebaseDatabaseProvider));
    this.batallaRepositoryProvider = DoubleCheck.provider(ServiceFactory.create(contextProvider, firebaseDatabaseProvider));
  }

  @Override
  public OnlineFragmentCallback getDataComponent() {
    // A new injector per call; it holds no state of its own and reads the component's providers.
    return new ActividadInjector();
  }

  @Override
  public BatallaOnlineCallback getBattleComponent() {
    return new BatallaOnlineInjector();
  }

  private final class BatallaOnlineInjector implements BatallaOnlineCallback {
    private BatallaOnlineInjector() {

    }

    private BattleOnlineFactory createBattleOnlineFactory() {
      return new BattleOnlineFactory(contextProvider.get(), batallaOnlineDataProvider.get());
    }

    private BatallaOnlineActivity injectBatallaOnline(BatallaOnlineActivity instance) {
      // Both injected values are new objects for this activity, while the context and battle data
      // inside them are the component's shared instances.
      BatallaOnlineActivityInjector.injectOnlineBattleService(instance, getOnlineBattleService());

      BatallaOnlineActivityInjector.injectBattleOnlineFactory(instance, createBattleOnlineFactory());

      return instance;
    }

    @Override
    public void onBatallaReady(BatallaOnlineActivity feed) {
      injectBatallaOnline(feed);
    }
  }

  private final class ActividadInjector implements OnlineFragmentCallback {
    private ActividadInjector() {

    }

    private OnlineBattleController createController() {
      return new OnlineBattleController(batallaOnlineDataProvider.get(), batallaRepositoryProvider.get());
    }

    private BatallasOnlineFragment injectFragment(BatallasOnlineFragment instance) {
      // The controller is built from the two cached repositories and bound into the fragment.
      ModelBinder.bindModel(instance, createController());

      return instance;
    }

    @Override
    public void onFragmentEvent(BatallasOnlineFragment feed) {
      injectFragment(feed);
    }
  }

  public static final class DaggerAppComponentBuilder {
    private ContextProvider contextModule;

    private DatabaseProvider firebaseModule;

    private BatallaOnlineFactory repositorioModule;

    private DaggerAppComponentBuilder() {

    }

    public AppComponent build() {
      // Only the context module is required: build throws if it was never set, and the other two
      // modules fall back to new default instances.
      Preconditions.checkBuilderRequirement(contextModule, ContextProvider.class);
      if (firebaseModule == null) {
        this.firebaseModule = new DatabaseProvider();
      }
      if (repositorioModule == null) {
        this.repositorioModule = new BatallaOnlineFactory();
      }
      return new DaggerAppComponent(contextModule, firebaseModule, repositorioModule);
    }

    public DaggerAppComponentBuilder setContextModule(ContextProvider contextModule) {
      // Each setter rejects null at once with a NullPointerException.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public DaggerAppComponentBuilder setFirebaseModule(DatabaseProvider firebaseModule) {
      this.firebaseModule = Preconditions.checkNotNull(firebaseModule);
      return this;
    }

    public DaggerAppComponentBuilder setRepositorioModule(BatallaOnlineFactory repositorioModule) {
      this.repositorioModule = Preconditions.checkNotNull(repositorioModule);
      return this;
    }
  }
}
