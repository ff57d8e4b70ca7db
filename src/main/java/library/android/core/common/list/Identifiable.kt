package library.android.core.common.list

/**
 * Esta interfaz sirve como control de las clases que deben tener un id
 */
interface Identifiable {
    /**
     * Obtiene el id del objeto
     */
    fun getId(): Long
}
