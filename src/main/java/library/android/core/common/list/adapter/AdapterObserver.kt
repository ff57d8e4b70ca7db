package library.android.core.common.list.adapter

/**
 * Se encarga de manejar los eventos que pueden ocurrir a la hora de manejar el adaptador para un RecyclerView
 */
abstract class AdapterObserver<T>{
    /**
     * Es llamado cuando se añaden nuevos datos al adaptador
     */
    open fun onItemAdded(item: T){}

    /**
     * Acción que es ejecutada antes de que el item se bindee con la vista
     */
    open fun onBind(holder: ItemHolder<T>, position: Int){}

    /**
     * Se debe de revisar si se puede seleccionar el holder actual o no
     */
    open fun canSelect(viewHolder: ItemHolder<T>): Boolean{
        // Defaults to false so that selection stays off unless some observer enables it.
        return false
    }

    /**
     * Se debe de revisar si se puede deseleccionar el holder actual o no
     */
    open fun canDeselect(viewHolder: ItemHolder<T>): Boolean{
        // Defaults to false; an observer that allows selection must also override this to let
        // items be deselected.
        return false
    }

    /**
     * Es llamado cuando se vacía el adaptador
     */
    open fun onClear(){}

    /**
     * Es llamado cuando un item fue eliminado del adaptador
     */
    open fun onItemRemoved(item: T) {

    }
}
