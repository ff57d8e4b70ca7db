/*
 * Connects a BatallasOnlineFragment to its OnlineBattleController by setting the view's controller
 * field.
 */
package app.ui.bind;

import app.battle.online.OnlineBattleController;

public final class ModelBinder {

    public static void bindModel(final BatallasOnlineFragment view, final OnlineBattleController model) {
        view.controller = model;
    }
}
