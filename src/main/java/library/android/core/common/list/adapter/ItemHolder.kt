package library.android.core.common.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Esta clase servirá como el elemento del adaptador. El mismo se encarga de manejar cada uno de los elemento y la vista de una forma independiente
 */
abstract class ItemHolder<T>(itemView: View, private val layoutId: Int, private val emptyLayoutId: Int? = null): RecyclerView.ViewHolder(itemView) {
    /**
     * Vista con el contenido; si no se tiene se infla una nueva
     */
    private var contentView: View? = null

    /**
     * Vista vacia; si no se tiene se infla una nueva
     */
    private var emptyView: View? = null

    /**
     * Indica el objeto que se esta manejando
     */
    var item: T? = null
        private set

    /**
     * Almacena el adaptador desde el cuál se esta manejando el sistema
     */
    lateinit var lista: ItemAdapter<T>

    /**
     * Utilizado para detectar si el elemento a sido seleccionado o no
     */
    private var selected: Boolean = false

    /**
     * Obtiene la posición del objeto actual dentro del adaptador, o -1 si no se tiene objeto
     */
    protected fun getItemPosition(): Int {
        // Returns -1 while no item is bound, such as after clearItem or before the first setItem.
        return item?.let { lista.getPosition(it) } ?: -1
    }

    /**
     * Almacena el listener que se utilizará cuando se de click o un click largo en un elemento
     */
    private var clickListener: ItemAdapter<T>.ItemClickAdapter? = null

    /**
     * Recibe el listener que se utilizará cuando se de click o un click largo en un elemento
     */
    fun setItemClickAdapter(onClickListaAdapter: ItemAdapter<T>.ItemClickAdapter){
        clickListener = onClickListaAdapter
    }

    /**
     * Es llamado antes de limpiar la vista al asignar un objeto
     */
    protected fun prepareView(){
    }

    /**
     * Si se esta seleccionado el actual objeto, se manda a llamar el método onSelected, en caso de estar no seleccionado entonces se manda llamar el método onDeselected
     */
    fun setItemSelected(selected: Boolean){
        this.selected = selected
        if(selected){
            onSelected()
        }else{
            onDeselected()
        }
    }

    /**
     * Regresa un valor si se esta seleccionado o no el actual objeto
     */
    fun isItemSelected(): Boolean{
        return selected
    }

    /**
     * Es llamado cuando el objeto es seleccionado
     */
    open fun onSelected(){

    }

    /**
     * Es llamado cuando el objeto es deseleccionado
     */
    open fun onDeselected(){

    }

    /**
     * Utilizado para vaciar el objeto actual
     */
    fun clearItem(){
        item = null
        if(itemView is ViewGroup){
            // Old children are dropped so the placeholder never sits beside stale content from a
            // recycled holder.
            (itemView as ViewGroup).removeAllViews()
            // With no emptyLayoutId a bare View is created, so the holder still shows a blank
            // placeholder.
            val view = emptyView ?: inflateView(emptyLayoutId)
            // The holder takes the child's layout params so its own size follows the inflated
            // layout.
            view.layoutParams?.let { itemView.layoutParams = it }
            (itemView as ViewGroup).addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Asigna un objeto con sus valores en particular y se realiza el bind del item con la vista
     */
    fun setItem(item: T){
        this.item = item
        // Si el contenedor de la vista es ViewGroup se puede continuar de otro modo no tiene caso si no se puede incorporar vistas hijas
        if(itemView is ViewGroup){
            // Se realiza una limpieza en la vista para comenzar desde 0
            prepareView()
            // Removal comes first because a holder is recycled for other items; without it each
            // bind would stack one more child.
            (itemView as ViewGroup).removeAllViews()
            // Se obtiene la vista y se añade a la vista principal, como su hijo
            val view = contentView ?: inflateView(layoutId)
            itemView.layoutParams = view.layoutParams
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            (itemView as ViewGroup).addView(view, layoutParams)
            // Se asignan los manejadores para los eventos click y click largo, si existen
            clickListener?.let{
                // Listeners go on the inflated child, not on itemView, because that child is what
                // receives the touches.
                view.setOnClickListener(it)
                view.setOnLongClickListener(it)
            }
        }
        // Se realiza el enlace de los datos con la vista
        bindView()
    }

    /**
     * Infla la vista para el layout indicado
     */
    private fun inflateView(layoutId: Int?): View {
        // Se revisa si se tiene un id para un layout, en caso de no tenerse ninguno no tendrá caso realizar el inflate
        if(layoutId != null && itemView is ViewGroup){
            // Se realiza el inflate para el layout y se regresa el resultado
            return LayoutInflater.from(itemView.context).inflate(layoutId, itemView as ViewGroup, false)
        }
        // En caso de no tener ninguna vista entonces se regresa una vista vacia por default
        return View(itemView.context)
    }

    /**
     * Realiza el enlace de los datos del objeto con la vista
     */
    protected abstract fun bindView()

    /**
     * Refresca el item actual
     */
    protected fun refreshItem(){
        if(getItemPosition() >= 0){
            // Position is looked up again instead of cached, since the item may have moved in the
            // adapter.
            lista.notifyItemChanged(getItemPosition())
        }
    }
}
