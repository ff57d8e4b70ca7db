/*
 * Lets the user step through an array of leagues with left and right arrows, showing the chosen
 * one's name. A shimmer placeholder stands in for the name until setData supplies the array and
 * selects its last entry. From then on the arrows move one step at a time through selectIndex.
 * That method updates the label, tints each arrow white or grey by whether a move that way is
 * possible, and notifies the listener.
 */
package torraria.rapbattle.frontelements;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.torraria.rapbattle.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.league.League;

public class SelectorMesView extends RelativeLayout {

    private TextView tvNombreMes;
    private ShimmerFrameLayout shimmer;
    private Context contexto;

    private League[] meses;
    /**
     * Index of the shown entry; only selectIndex changes it, and only to a value inside the array.
     */
    private int indice;
    private OnSelectedListener listener;

    public SelectorMesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        //Overriden, not used
    }

    private void selectIndex(int index){
        // Out-of-range indexes, including -1 from an empty array, are ignored and leave the
        // display as it was.
        if(meses != null && index>= 0 && index < meses.length){
            indice = index;
            League elegido = meses[index];
            String nombre = elegido.getName(contexto);
            tvNombreMes.setText(nombre);
            if(listener != null) listener.onSelected(elegido);
            // With three entries, index 2 gives a white left arrow and a grey right arrow; index 0
            // gives the reverse, and index 1 makes both white.
            setLeftArrowTint(index != 0);
            setRightArrowTint(index < meses.length - 1);
        }
    }

    private void init(Context context) {
        contexto = context;
        inflate(context, R.layout.view_selector_mes,this);
        tvNombreMes = findViewById(R.id.tvNombreMes);
        findViewById(R.id.lyFlechaIzquierda).setOnClickListener(v -> previous());
        findViewById(R.id.lyFlechaDerecha).setOnClickListener(v -> next());

        shimmer = findViewById(R.id.lyShimmerNombreMes);
        shimmer.setVisibility(View.VISIBLE);
        shimmer.startShimmer();
        tvNombreMes.setVisibility(View.GONE);
    }

    private void next(){
        // next and previous repeat the bounds check, so a tap on a greyed arrow does nothing.
        if(meses != null && indice+1<meses.length) selectIndex(indice+1);
    }

    private void previous(){
        if(meses != null && indice-1>=0) selectIndex(indice-1);
    }

    private void setRightArrowTint(boolean enabled) {
        ImageView flecha = findViewById(R.id.ivFlechaDerecha);
        if(enabled) ImageViewCompat.setImageTintList(flecha,ColorStateList.valueOf(ContextCompat.getColor(contexto,R.color.blancoRF)));
        else ImageViewCompat.setImageTintList(flecha,ColorStateList.valueOf(ContextCompat.getColor(contexto,R.color.gris_9)));
    }

    private void  setLeftArrowTint(boolean enabled) {
        ImageView flecha = findViewById(R.id.ivFlechaIzquierda);
        if(enabled) ImageViewCompat.setImageTintList(flecha,ColorStateList.valueOf(ContextCompat.getColor(contexto,R.color.blancoRF)));
        else ImageViewCompat.setImageTintList(flecha,ColorStateList.valueOf(ContextCompat.getColor(contexto,R.color.gris_9)));
    }

    public League getSeleccionado() {
        if(meses == null) return null;
        return meses[indice];
    }

    public void setData(League[] meses){
        this.meses = meses;
        shimmer.stopShimmer();
        shimmer.setVisibility(View.GONE);
        tvNombreMes.setVisibility(View.VISIBLE);
        // Selecting the last entry also fires the listener, so it hears about the initial choice
        // too; meses must be non-null here.
        int UltimoMes = meses.length - 1;
        selectIndex(UltimoMes);
    }

    public void setOnValueChangeListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    //<editor-fold desc="Listener">
    public interface OnSelectedListener{
        void onSelected(League elegido);
    }
    //</editor-fold>
}
