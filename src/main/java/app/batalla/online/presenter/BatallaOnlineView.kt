/*
 * Defines what the presenter calls on its host screen. The screen reports the user id and side
 * through isMiTurno, provides containers for the bar counters, and receives turn, button, timer
 * and instrumental updates.
 */
package app.batalla.online.presenter

import android.view.ViewGroup
import app.ui.controller.ControllerHost

interface BatallaOnlineView : ControllerHost {
    fun isMiTurno(): Boolean

    fun setMiTurnoActivo(activo: Boolean)

    fun setNombreRival(nombre: String)
    fun setNombreLocal(nombre: String)

    fun getUid():String

    fun getContenedorRival(): ViewGroup
    fun getContenedorLocal(): ViewGroup

    fun setBotonesActivos(activo: Boolean)
    fun setTurnoVisible(visible: Boolean)
    fun setTurnoOffer(localTurn: Boolean)

    fun setTiempoTurno(start: Long)
    fun setTiempoEspera(duration: Long)

    fun finalizarBatalla()

    fun limpiarInstrumental()
    fun mostrarError(e: Throwable)
    fun ocultarProgreso()

}
