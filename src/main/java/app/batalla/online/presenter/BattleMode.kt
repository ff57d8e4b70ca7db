package app.batalla.online.presenter

/**
 * Modo de batalla online
 *
 */
enum class BattleMode
{
    // BattleOnlineFactory maps COMPASES to BatallaOnlinePresenter and UN_MINUTO to
    // MinuteBattleController.
    COMPASES,
    UN_MINUTO
}
