package library.android.core.common.list.adapter

/**
 * Utilizado para combinar distintas clases de observers y manejarlos de una forma abstracta
 */
class CompositeAdapterObserver<T>: AdapterObserver<T>(){
    /**
     * Contiene los distintos observers que se manejarán
     */
    private val observers = mutableListOf<AdapterObserver<T>>()

    /**
     * Es llamado cuando se añaden nuevos datos al adaptador
     */
    override fun onItemAdded(item: T){
        // Observers run newest first, in reverse order of addObserver.
        for(i in observers.size - 1 downTo 0){
            observers[i].onItemAdded(item)
        }
    }

    /**
     * Acción que es ejecutada antes de que el item se bindee con la vista
     */
    override fun onBind(holder: ItemHolder<T>, position: Int){
        // Newest-registered observer binds first, so older observers can override its changes to
        // the holder.
        for(i in observers.size - 1 downTo 0){
            observers[i].onBind(holder, position)
        }
    }

    /**
     * Se debe de revisar si se puede seleccionar el holder actual o no
     */
    override fun canSelect(viewHolder: ItemHolder<T>): Boolean{
        var result = false
        // Every observer is asked with no early return, so each sees the query even after one has
        // allowed it; with no observers the result is false.
        for(i in observers.size - 1 downTo 0){
            if(observers[i].canSelect(viewHolder)){
                result = true
            }
        }

        // Se consulta a todos los observers y se regresa verdadero si alguno lo permitió
        return result
    }

    /**
     * Se debe de revisar si se puede deseleccionar el holder actual o no
     */
    override fun canDeselect(viewHolder: ItemHolder<T>): Boolean{
        var result = false
        // Any single observer allowing it is enough; none can veto a deselection that another
        // permits.
        for(i in observers.size - 1 downTo 0){
            if(observers[i].canDeselect(viewHolder)){
                result = true
            }
        }

        // Se consulta a todos los observers y se regresa verdadero si alguno lo permitió
        return result
    }

    /**
     * Es llamado cuando se vacía el adaptador
     */
    override fun onClear(){
        for(i in observers.size - 1 downTo 0){
            observers[i].onClear()
        }
    }

    /**
     * Es llamado cuando un item fue eliminado del adaptador
     */
    override fun onItemRemoved(item: T) {
        for(i in observers.size - 1 downTo 0){
            observers[i].onItemRemoved(item)
        }
    }

    /**
     * Añade un nuevo observador para ser manejado de una manera abstracta desde esta clase
     */
    fun addObserver(observable: AdapterObserver<T>){
        // Duplicates are not checked; adding the same observer twice makes it receive each event
        // twice.
        this.observers.add(observable)
    }
}
