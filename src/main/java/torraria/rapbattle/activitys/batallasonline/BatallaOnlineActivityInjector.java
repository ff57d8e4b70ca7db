/*
 * Fills the injected fields of BatallaOnlineActivity by direct assignment: the WebRTC presenter
 * goes into webRtcActivityController and the factory into modoControllerFactory, so those fields
 * must stay visible within this package.
 */
package torraria.rapbattle.activitys.batallasonline;

import app.batalla.online.presenter.BattleOnlineFactory;
import app.battle.webrtc.BatallaWebRtcPresenter;

/**
 * Sets the @Inject fields of BatallaOnlineActivity for the app component.
 */
public final class BatallaOnlineActivityInjector {

    public static void injectOnlineBattleService(BatallaOnlineActivity instance, BatallaWebRtcPresenter service) {
        instance.webRtcActivityController = service;
    }

    public static void injectBattleOnlineFactory(BatallaOnlineActivity instance, BattleOnlineFactory factory) {
        instance.modoControllerFactory = factory;
    }
}
