/*
 * Keeps three lists: items holds everything, shownItems is what the RecyclerView binds, and
 * selectedItems holds the selection in the order it was made. replaceItems sorts and shows all
 * items and clears the selection; showItems narrows the view to a filtered list. Every holder
 * created is kept so that selection changes can repaint a row on screen. Each holder gets an
 * ItemClickAdapter that routes clicks by SelectionMode into selectItem, toggle or the click
 * listener. All selection changes pass through changeSelection, which fires the callback, the
 * listener and the deselect hook.
 */
package library.android.core.common.list.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.select.SelectionListener;
import app.recycler.adapter.selection.SelectionMode;
import app.util.sort.SortCriterion;
import app.util.sort.Sorter;
import lib.recycler.items.ItemSource;
import library.android.core.common.list.Identifiable;

/**
 * Adaptador de un RecyclerView cuyos elementos son ItemHolder. Guarda todos los elementos y los que
 * se muestran (un ItemHelper muestra los que pasan sus filtros), y la selección según su
 * SelectionMode. Las subclases crean el holder en createHolder.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemHolder<T>> implements ItemSource<T> {

    /**
     * Used only to build the typed array in getSelectedItems.
     */
    private final Class<T> itemClass;
    private final SelectionMode selectionMode;
    private final List<T> items = new ArrayList<>();
    private List<T> shownItems = new ArrayList<>();
    private final List<T> selectedItems = new ArrayList<>();
    /**
     * Every holder ever created. findViewHolder skips those whose view is detached, because
     * recycled holders can still carry an old item.
     */
    private final List<ItemHolder<T>> holders = new ArrayList<>();
    private SortCriterion sortOrder;

    private ItemClickListener<T> clickListener;
    private SelectionListener selectionListener;
    private SelectionCallback selectionCallback;
    private Runnable onDataChangedListener;
    private Runnable onDeselectedListener;
    /**
     * An item selected under CLICK_UNICO while no attached holder showed it; the click is
     * delivered when a holder binds it.
     */
    private T pendingClick;

    public ItemAdapter(Class<T> itemClass) {
        this(itemClass, SelectionMode.NONE);
    }

    public ItemAdapter(Class<T> itemClass, SelectionMode selectionMode) {
        this.itemClass = itemClass;
        this.selectionMode = selectionMode;
    }

    /**
     * Crea el holder de una fila; itemView es el contenedor en el que el holder infla su layout.
     */
    protected abstract ItemHolder<T> createHolder(View itemView);

    @NonNull
    @Override
    public ItemHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ItemHolder<T> holder = createHolder(container);
        holder.setLista(this);
        holder.setItemClickAdapter(new ItemClickAdapter(holder));
        // Recorded so that findViewHolder can find the row that shows an item.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder<T> holder, int position) {
        T item = shownItems.get(position);
        holder.setItem(item);
        // Set only when the state differs, so rebinding an unchanged row leaves it alone.
        boolean selected = selectedItems.contains(item);
        if (holder.isItemSelected() != selected) holder.setItemSelected(selected);
        // Delivers a click that selectItem left pending because its row was off screen;
        // pendingClick is cleared before the call so the click fires once.
        if (item.equals(pendingClick)) {
            pendingClick = null;
            notifyClick(holder);
        }
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    /**
     * Todos los elementos, filtrados o no; la lista devuelta es una copia.
     */
    @Override
    public List<T> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Muestra solo los elementos dados (los que dejan pasar los filtros).
     */
    @Override
    public void showItems(List<T> items) {
        // Copied, so later changes to the caller's list do not affect what is bound. items is
        // untouched, so the next refresh still filters from all of them.
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Sustituye todos los elementos, ordenados si hay orden, y los muestra todos. La selección se
     * vacía.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void replaceItems(List<T> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        // Sorted before the copy, so items and shownItems share one order.
        if (sortOrder != null) Sorter.sort((List) items, sortOrder);
        shownItems = new ArrayList<>(items);
        // Fires a deselect for each old selected item in turn; for example, two selected items
        // give two onSelectionChange calls, then one onSelectionEnd.
        clearSelection();
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged, so the listener sees the new items in place.
        if (onDataChangedListener != null) onDataChangedListener.run();
    }

    public void setItems(List<T> newItems) {
        replaceItems(newItems);
    }

    public void setItems(T[] newItems) {
        // A null array is passed on as null and ends up as an empty list.
        replaceItems(newItems == null ? null : Arrays.asList(newItems));
    }

    public void addItem(T item) {
        // Appended to both lists whether or not the active filters would accept it; only the new
        // last position is notified.
        items.add(item);
        shownItems.add(item);
        notifyItemInserted(shownItems.size() - 1);
    }

    public void removeItem(T item) {
        // remove drops only the first equal item. Removing it from selectedItems here fires no
        // selection callbacks.
        items.remove(item);
        selectedItems.remove(item);
        // The position is taken before removal so that the right row is notified; an item that is
        // not shown is dropped from items only.
        int position = shownItems.indexOf(item);
        if (position >= 0) {
            shownItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public T getItem(int position) {
        // Indexes shownItems, so positions follow the filtered list; an out-of-range position
        // throws IndexOutOfBoundsException.
        return shownItems.get(position);
    }

    /**
     * Posición del elemento entre los que se muestran, o -1.
     */
    public int getPosition(T item) {
        return shownItems.indexOf(item);
    }

    /**
     * El elemento Identifiable con ese id, o null.
     */
    public T findItemById(long id) {
        for (T item : items) {
            // Searches all of items, shown or not; the first match wins, and items that are not
            // Identifiable are skipped.
            if (item instanceof Identifiable && ((Identifiable) item).getId() == id) return item;
        }
        return null;
    }

    /**
     * El holder que muestra ahora el elemento, o null si no hay ninguno.
     */
    public ItemHolder<T> findViewHolder(T item) {
        if (item == null) return null;
        for (ItemHolder<T> holder : holders) {
            if (item.equals(holder.getItem()) && holder.itemView.getParent() != null) return holder;
        }
        return null;
    }

    /**
     * Orden que se aplica cada vez que se sustituyen los elementos; T debe ser Sortable.
     */
    public void setSortOrder(SortCriterion sortOrder) {
        this.sortOrder = sortOrder;
    }

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    public void setOnItemClickListener(ItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSelectionCallback(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    /**
     * Se ejecuta después de sustituir los elementos.
     */
    public void setOnDataChangedListener(Runnable listener) {
        this.onDataChangedListener = listener;
    }

    /**
     * Se ejecuta cada vez que se deselecciona un elemento.
     */
    public void setOnDeselectedListener(Runnable listener) {
        this.onDeselectedListener = listener;
    }

    /**
     * Los elementos seleccionados, en el orden en que se seleccionaron.
     */
    @SuppressWarnings("unchecked")
    public T[] getSelectedItems() {
        // Array.newInstance builds an array whose runtime type comes from itemClass, not Object[].
        return selectedItems.toArray((T[]) Array.newInstance(itemClass, selectedItems.size()));
    }

    /**
     * Selecciona el elemento; con CLICK_UNICO queda como el único seleccionado.
     */
    public void selectItem(T item) {
        // Selecting an item that is already selected does nothing: no callbacks fire and no click
        // is sent.
        if (item == null || selectedItems.contains(item)) return;
        // Clearing first keeps one item selected. Selecting b while a is selected gives the
        // callback an end for a, then a new start for b.
        if (selectionMode == SelectionMode.CLICK_UNICO) clearSelection();
        changeSelection(item, true);
        // Con CLICK_UNICO seleccionar es pulsar: el listener recibe el holder que lo muestra, ahora o al enlazarse
        if (selectionMode == SelectionMode.CLICK_UNICO) {
            ItemHolder<T> holder = findViewHolder(item);
            if (holder != null) notifyClick(holder);
            else pendingClick = item;
        }
    }

    public void clearSelection() {
        // Iterates over a copy because changeSelection removes from selectedItems inside the loop.
        for (T item : new ArrayList<>(selectedItems)) changeSelection(item, false);
    }

    private void changeSelection(T item, boolean select) {
        // Read before the change so that start and end can be told apart. Selecting a then b gives
        // start, change, change. Deselecting both then gives change, change, end.
        boolean wasEmpty = selectedItems.isEmpty();
        if (select) selectedItems.add(item);
        else selectedItems.remove(item);
        ItemHolder<T> holder = findViewHolder(item);
        // Only a row on screen is repainted; other rows pick up the state in onBindViewHolder.
        if (holder != null) holder.setItemSelected(select);

        if (selectionCallback != null) {
            if (wasEmpty && select) selectionCallback.onSelectionStart();
            selectionCallback.onSelectionChange();
            if (!wasEmpty && selectedItems.isEmpty()) selectionCallback.onSelectionEnd();
        }
        if (selectionListener != null) selectionListener.updateMenu(selectedItems.size());
        if (!select && onDeselectedListener != null) onDeselectedListener.run();
    }

    private void toggle(T item) {
        // Selecting goes through selectItem, so under CLICK_UNICO it also clears other items and
        // sends the click.
        if (selectedItems.contains(item)) changeSelection(item, false);
        else selectItem(item);
    }

    private void notifyClick(ItemHolder<T> holder) {
        if (clickListener != null) clickListener.onItemClick(holder);
    }

    /**
     * Atiende el click y el click largo de la vista de un holder según el SelectionMode.
     */
    public class ItemClickAdapter implements View.OnClickListener, View.OnLongClickListener {
        private final ItemHolder<T> holder;

        public ItemClickAdapter(ItemHolder<T> holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            T item = holder.getItem();
            // A holder that is not yet bound has no item, so a click on it is ignored.
            if (item == null) return;
            switch (selectionMode) {
                case CLICK_UNICO:
                    // A second click on the selected item deselects it, and no click reaches the
                    // listener.
                    if (selectedItems.contains(item)) {
                        changeSelection(item, false);
                    } else {
                        selectItem(item);
                    }
                    break;
                case CLICK_MULTIPLE:
                    toggle(item);
                    break;
                case LONGCLICK:
                    // Until a long click starts a selection, clicks behave as in NONE.
                    if (selectedItems.isEmpty()) notifyClick(holder);
                    else toggle(item);
                    break;
                default:
                    notifyClick(holder);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            T item = holder.getItem();
            // Returning false outside LONGCLICK leaves the long click unconsumed, so the view
            // handles it as usual.
            if (item == null || selectionMode != SelectionMode.LONGCLICK) return false;
            toggle(item);
            return true;
        }
    }
}
