/*
 * Shows a league ranking. Once the view is ready it wires the toolbar back button and the list
 * adapter, then fetches the ranking for the user's language from ProgressCache. The first three
 * entries fill fixed podium views with a name, formatted points and a tap handler. Entries from
 * the fourth on go to the RecyclerView adapter. Tapping a podium slot or a list row pushes
 * BackstagePublicoFragment for that profile through NavigationManager. setupList has to run before
 * loadRanking, because the success callback writes into the lateinit adapter.
 */
package torraria.rapbattle.fragments.explora.liga

import android.os.Bundle
import android.view.View
import app.core.error.ErrorDialogs
import app.base.BaseFragment
import app.ranking.general.RankingGeneralAdapter
import app.model.NavigationManager
import app.progress.ProgressCache
import profile.ProfileInfo
import app.settings.getLanguage
import com.torraria.rapbattle.R
import torraria.rapbattle.fragments.explora.BackstagePublicoFragment
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import library.android.core.common.list.adapter.ItemClickListener
import library.android.core.common.list.adapter.ItemHolder
import app.logging.Logger
import app.process.chain.ErrorListener
import app.android.util.AndroidUtils
import app.util.Converter

class RankingGeneralFragment : BaseFragment(R.layout.fragment_ranking_general) {

    /**
     * Assigned in setupList. The success callback of loadRanking uses it, so reading it before
     * onViewReady throws UninitializedPropertyAccessException.
     */
    private lateinit var listaRanking: RankingGeneralAdapter;

    init{
        title = "RankingGeneralFragment"
    }

    companion object {

        private val TAG = RankingGeneralFragment::class.java.simpleName

        @JvmStatic
        fun create(): RankingGeneralFragment {
            val fragment = RankingGeneralFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The order matters: the adapter must exist before loadRanking starts the fetch whose callback
     * fills it.
     */
    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)

        setupToolbar();
        setupList();

        loadRanking();
    }

    private fun setupList(){
        listaRanking = RankingGeneralAdapter()
        requireViewById<RecyclerView>(R.id.list).adapter = listaRanking
        listaRanking.setOnItemClickListener(object : ItemClickListener<ProfileInfo>{
            override fun onItemClick(viewHolder: ItemHolder<ProfileInfo>) {
                showWinner(viewHolder)
            }
        })
    }



    private fun setupToolbar() {
        requireViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            view -> NavigationManager.getInstance().goBack();
        }

    }




    /**
     * A row whose holder has a null item is ignored.
     */
    private fun showWinner(viewHolder: ItemHolder<ProfileInfo>){
        viewHolder.item?.let {
            profile -> openProfile(profile);
        }

    }

    private fun openProfile(profile: ProfileInfo){
        val fragment = BackstagePublicoFragment.createInstance(profile);
        NavigationManager.getInstance().pushFragment(fragment);
    }

    /**
     * Obtiene el language del idioma
     * Luego pide el ranking de los usuarios y lo manda mostrar
     */
    fun loadRanking(){




        // Ir a buscar el idioma del usuario
        val language = getLanguage(context)

        // Obtener el ranking
        ProgressCache.getInstance().fetch(language)
            .onSuccess{ data ->
                if (!data.isEmpty()) {
                    // The order of the fetched data is taken as the ranking, with index 0 as first
                    // place. A podium slot with no entry keeps whatever the layout already shows.
                    requireViewById<TextView>(R.id.tvPrimeroLiga).text = data[0].username


                    // Points are widened to Long for Converter.longToString, and the result is
                    // placed into the puntos_liga format string.
                    var cantidad = AndroidUtils.formatString(context, R.string.puntos_liga, Converter.longToString(data[0].points.toLong()))
                    requireViewById<TextView>(R.id.tvPuntosPrimero).text = cantidad;

                    requireViewById<View>(R.id.lyPrimeroRanking).setOnClickListener(
                        View.OnClickListener { openProfile(data[0]) });

                }

                if(data.size > 1) {
                    requireViewById<TextView>(R.id.tvSegundoLiga).text = data[1].username


                    var cantidad = AndroidUtils.formatString(context, R.string.puntos_liga, Converter.longToString(data[1].points.toLong()))
                    requireViewById<TextView>(R.id.tvPuntosSegundo).text = cantidad;

                    requireViewById<View>(R.id.lySegundoRanking).setOnClickListener(
                        View.OnClickListener { openProfile(data[1]) });
                }

                if(data.size > 2) {
                    requireViewById<TextView>(R.id.tvTerceroLiga).text = data[2].username

                    var cantidad = AndroidUtils.formatString(context, R.string.puntos_liga, Converter.longToString(data[2].points.toLong()))

                    requireViewById<TextView>(R.id.tvPuntosTercero).text = cantidad;

                    requireViewById<View>(R.id.lyTerceroRanking).setOnClickListener(
                        View.OnClickListener { openProfile(data[2]) });
                }


                // With 10 entries, subList(3, 10) passes 7 profiles for positions four to ten.
                // With three or fewer entries setItems is not called, so the adapter keeps its
                // previous items.
                if(data.size > 3){
                    // data is an array, so it is spread into a List before subList is taken.
                    val lista = listOf(*data).subList(3, data.size);
                    listaRanking.setItems(lista);
                }

            }
            .onError (ErrorListener{
                // On failure the podium and the list are left as they were. The error is logged
                // under TAG and a generic error dialog is shown.
                exception ->
                Logger.errorThrowable(TAG, exception);
                ErrorDialogs.show(R.string.err_general, R.drawable.ilustracion_error_general);
            })
            .execute();
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
