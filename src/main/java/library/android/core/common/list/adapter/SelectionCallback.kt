package library.android.core.common.list.adapter

/**
 * Interfaz utiliza para detectar cuando se inicio o termino la selección de elementos
 */
interface SelectionCallback {
    /**
     * Es llamado cuando se comienza a seleccionar los elementos
     */
    fun onSelectionStart()

    /**
     * Es llamado cuando se detecto un cambio dentro de la selección
     */
    fun onSelectionChange() {}

    /**
     * Es llamado cuando se detecta el final de la selección de elementos
     */
    fun onSelectionEnd()
}
