/*
 * Maps each BattleMode to its controller. COMPASES builds a BatallaOnlinePresenter and UN_MINUTO
 * builds a MinuteBattleController, and both get the same context and battle repository. The when
 * covers both enum values, so presenter is assigned before it is returned.
 */
package app.batalla.online.presenter

import android.content.Context
import app.battle.signaling.firebase.OnlineBattleRepository

/**
 * BattleOnlineFactory
 *
 * @property context
 * @property onlineRtd
 */
class BattleOnlineFactory(private val context: Context,
                          private val onlineRtd : OnlineBattleRepository)
{
    /**
     * Create
     *
     * @param eModoBatallaOnline
     */
    fun create(eModoBatallaOnline : BattleMode) : BattleOnlineController {
        val presenter : BattleOnlineController
        when(eModoBatallaOnline)
        {
            BattleMode.COMPASES -> {
                presenter = BatallaOnlinePresenter(context, onlineRtd)
            }
            BattleMode.UN_MINUTO -> {
                presenter = MinuteBattleController(context,onlineRtd)
            }
        }
        return presenter
    }
}
