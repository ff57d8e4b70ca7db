/*
 * Ranking tabs, each carrying its title's string resource id.
 */
package app.profile

import com.torraria.rapbattle.R

enum class RankingTab(val titulo: Int) {
    DESTACADOS(R.string.titulo_destacados), RAKING(R.string.titulo_raking_mes)
}
