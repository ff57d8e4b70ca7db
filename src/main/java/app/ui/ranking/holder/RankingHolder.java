/*
 * Renders one league ranking row: name and vote count, medal, gradient and flame images chosen by
 * list position, and the points that ProgressCache holds for that rank. bindView runs the three
 * binders in a fixed order, and the position drives both the styling and the points lookup. The
 * holder remembers the layout's original text colours and position visibility, so styling applied
 * for an earlier row can be undone when the view is reused.
 */
package app.ui.ranking.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import library.android.core.common.list.adapter.ItemHolder;

import app.android.util.AndroidUtils;
import app.league.ProfileItem;
import app.progress.ProgressCache;
import app.util.Converter;

public class RankingHolder extends ItemHolder<ProfileItem> {
    /**
     * These four fields are captured from the layout on the first bindMedal call, detected by
     * defaultNameColors still being null, and written back at the start of every later call.
     */
    private ColorStateList defaultNameColors;
    private ColorStateList defaultFiresColors;
    private ColorStateList defaultPointsColors;
    private int defaultPosVisibility;

    public RankingHolder(View itemView) {
        super(itemView, R.layout.item_ranking_liga, R.layout.item_ranking_liga_vacio);
    }

    private void bindNameAndFires() {
        ProfileItem item = getItem();

        TextView tvFuegos = (TextView) itemView.findViewById(R.id.tvNumFuegos);
        TextView tvNombre = (TextView) itemView.findViewById(R.id.tvNombreGallo);

        String numFuegos = Converter.longToString(item.getVotesCount());
        tvFuegos.setText(numFuegos);

        String userName = item.getUsername();
        tvNombre.setText(userName);
    }

    private void bindMedal() {

        Context context = itemView.getContext();
        ImageView ivMedal = (ImageView) itemView.findViewById(R.id.ivMedalla);
        ImageView ivFlame = (ImageView) itemView.findViewById(R.id.ivLlama);
        ImageView ivGradient = (ImageView) itemView.findViewById(R.id.ivGradient);


        TextView tvName = (TextView) itemView.findViewById(R.id.tvNombreGallo);
        TextView tvPoints = (TextView) itemView.findViewById(R.id.tvNumPuntos);
        TextView tvFires = (TextView) itemView.findViewById(R.id.tvNumFuegos);
        TextView tvPos = (TextView) itemView.findViewById(R.id.tvPosicion);

        // The flame is made visible on every bind; only its image changes with position.
        ivFlame.setVisibility(View.VISIBLE);

        if (defaultNameColors == null) {
            defaultNameColors = tvName.getTextColors();
            defaultFiresColors = tvFires.getTextColors();
            defaultPointsColors = tvPoints.getTextColors();
            defaultPosVisibility = tvPos.getVisibility();
        }
        tvName.setTextColor(defaultNameColors);
        tvFires.setTextColor(defaultFiresColors);
        tvPoints.setTextColor(defaultPointsColors);
        tvPos.setVisibility(defaultPosVisibility);

        // Positions are zero-based: 0, 1 and 2 get the first, second and third medal drawables
        // with a matching gradient and flame, and every other position hides the medal.
        switch (getItemPosition()) {

            case 0:
                ivMedal.setVisibility(View.VISIBLE);
                ivMedal.setImageResource(R.drawable.icon_medalla_primero);
                ivGradient.setImageResource(R.drawable.gradient_dorado);
                ivFlame.setImageResource(R.drawable.icon_llama_dorada);

                break;

            case 1:
                ivMedal.setVisibility(View.VISIBLE);
                ivMedal.setImageResource(R.drawable.icon_medalla_segundo);
                ivGradient.setImageResource(R.drawable.gradient_gris);
                ivFlame.setImageResource(R.drawable.icon_llama_gris);


                break;

            case 2:
                ivMedal.setVisibility(View.VISIBLE);
                ivMedal.setImageResource(R.drawable.icon_medalla_tercero);
                ivGradient.setImageResource(R.drawable.gradient_bronce);
                ivFlame.setImageResource(R.drawable.icon_llama_bronce);
                break;

            // Only this branch changes text colours and shows tvPos; the layout defaults are
            // restored before the switch for the top three.
            default:
                ivMedal.setVisibility(View.GONE);
                ivGradient.setImageResource(R.drawable.gradient_widget_light);
                ivFlame.setImageResource(R.drawable.icon_llama_dorada);


                // Modificar los colores de los textos
                tvName.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blanco_70));
                tvFires.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blanco_70));
                tvPoints.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blancoRF));

                // Poner y modificar cómo aparece la posicion del raper
                tvPos.setVisibility(View.VISIBLE);

                // The shown rank is one-based with the ordinal indicator U+00BA appended, so
                // position 3 prints "4º".
                String posicion = (getItemPosition() + 1) + "\u00BA";
                tvPos.setText(posicion);

        }

    }

    private void bindPoints() {
        int numPuntos;
        TextView tvPoints = (TextView) itemView.findViewById(R.id.tvNumPuntos);

        // ProgressCache is keyed by the one-based rank, so the row at position 0 reads the value
        // stored for 1.
        int pos = getItemPosition() + 1;
        ProgressCache cache = ProgressCache.getInstance();
        numPuntos = cache.getValue(pos);

        // Only a positive value produces text: a plus sign followed by the puntos_liga string,
        // formatted with Converter's text for the number. Zero or a negative value leaves the
        // label empty.
        String points = numPuntos > 0 ? "+" + AndroidUtils.formatString(itemView.getContext(), R.string.puntos_liga, Converter.longToString(numPuntos)) : "";

        tvPoints.setText(points);

    }

    @Override
    protected void bindView() {
        // bindMedal runs before bindPoints, so tvPoints already has this row's colour when its
        // text is set.
        bindNameAndFires();
        bindMedal();
        bindPoints();
    }

}
