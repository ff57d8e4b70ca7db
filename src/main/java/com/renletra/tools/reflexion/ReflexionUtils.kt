/*
 * Wraps Class.forName so that the checked ClassNotFoundException becomes the unchecked
 * ErrorReflexion, keeping the class name and the cause.
 */
package com.renletra.tools.reflexion

object ReflexionUtils {

    /**
     * La clase con ese nombre completo; si no existe lanza ErrorReflexion.
     */
    @JvmStatic
    fun classForName(name: String): Class<*> {
        try {
            return Class.forName(name)
        } catch (e: ClassNotFoundException) {
            throw ErrorReflexion("Clase no encontrada: $name", e)
        }
    }
}
