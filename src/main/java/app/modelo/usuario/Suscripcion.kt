/*
 * Serializable subscription state whose defaults mean no premium and no trial.
 */
package app.modelo.usuario

import java.io.Serializable

class Suscripcion: Serializable {

    var isPremium: Boolean = false
    var isFreeTrial: Boolean = false
    var isFreeTrialUsada: Boolean = false
    var diasRestantesFreeTrial: Double = 0.0

}
