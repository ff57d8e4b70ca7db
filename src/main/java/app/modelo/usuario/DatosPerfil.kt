/*
 * Serializable holder of profile fields, all nullable and null until set.
 */
package app.modelo.usuario

import java.io.Serializable

class DatosPerfil: Serializable {

    var nombreGallo: String? = null
    var nombreUsuario: String? = null
    var descPerfil: String? = null
    var imagenPerfil: String? = null

}
