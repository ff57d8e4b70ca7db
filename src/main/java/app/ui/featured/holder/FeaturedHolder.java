/*
 * Fills one featured row from a Publication: the author's username, the game mode's name, the
 * formatted vote count, an elapsed-time label and a video thumbnail. bindView reads the item
 * through getItem and looks each view up again on every bind.
 */
package app.ui.featured.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import library.android.core.common.list.adapter.ItemHolder;

import app.android.util.AndroidUtils;
import app.publications.feed.model.Publication;
import app.util.Converter;
import app.util.date.TimeOfDay;

public class FeaturedHolder extends ItemHolder<Publication> {
    public FeaturedHolder(View itemView) {
        super(itemView, R.layout.item_destacados_explora, R.layout.item_destacados_explora_vacio);
    }

    @Override
    protected void bindView() {


        Publication publication = getItem();

        TextView tvNum = (TextView) itemView.findViewById(R.id.tvNumFuegos);
        TextView tvNombre = (TextView) itemView.findViewById(R.id.tvNombreGallo);
        TextView tvFormato = (TextView) itemView.findViewById(R.id.tvFormatoBatalla);
        TextView tvTiempo = (TextView) itemView.findViewById(R.id.tvTiempo);

        // Obtener el nombre del usuario de la publicacion
        String nombreUser = publication.getUser().getUsername();
        tvNombre.setText(nombreUser);

        // Obtener el formato de la batalla
        int formatoBatalla = publication.getMode().idNombre;
        // idNombre is an int, so setText resolves it as a string resource id rather than printing
        // the number.
        tvFormato.setText(formatoBatalla);


        String numFuegos = Converter.longToString(publication.getVotesCount());
        tvNum.setText(numFuegos);

        // Obtener el tiempo de publicacion
        TimeOfDay timePast = publication.getElapsedTime();
        int horas = timePast.getHours();
        String tiempo;
        // Whole hours are shown once at least one hour has passed, otherwise minutes; for 2 h 30
        // min the label is "2 " plus the hours abbreviation, and for 0 h 45 min it is "45 " plus
        // the minutes abbreviation.
        if (horas > 0) {
            tiempo = horas + " " + AndroidUtils.getString2(itemView.getContext(), R.string.horas_abreviatura);
        } else {
            int minutos = timePast.getMinutes();
            tiempo = minutos + " " + AndroidUtils.getString2(itemView.getContext(), R.string.minutos_abreviatura);
        }
        tvTiempo.setText(tiempo);


        ImageView ivFrameVideo = (ImageView) itemView.findViewById(R.id.ivFrameVideo);

        // Success and failure callbacks are attached before start(); on failure the default
        // thumbnail illustration replaces the frame image.
        publication.createThumbnailDownload(itemView.getContext()).onSuccess(ivFrameVideo::setImageBitmap)
                .onFailure(e -> ivFrameVideo.setImageResource(R.drawable.ilustracion_thumbail_default)).start();


    }
}
