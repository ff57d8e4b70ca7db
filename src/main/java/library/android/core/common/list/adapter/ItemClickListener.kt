package library.android.core.common.list.adapter

/**
 * Utilizado para manejar el evento cuando un item se clickeo
 */
interface ItemClickListener<T> {
    /**
     * Es llamado cuando un item es clickeado
     */
    fun onItemClick(holder: ItemHolder<T>)
}
