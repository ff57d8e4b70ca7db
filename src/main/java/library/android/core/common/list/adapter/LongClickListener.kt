package library.android.core.common.list.adapter

/**
 * Utilizado para manejar el evento cuando un item es clickeado mucho tiempo
 */
interface LongClickListener<T> {
    /**
     * Es llamado cuando un elemento es clickeado durante un largo tiempo
     */
    fun onItemLongClick(holder: ItemHolder<T>): Boolean
}
