/*
 * Binds one ranking row with the username, the points formatted through a string resource, and a
 * position label taken from the row's item position.
 */
package app.ranking.general.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import app.android.util.AndroidUtils;
import library.android.core.common.list.adapter.ItemHolder;
import app.util.Converter;

import profile.ProfileInfo;

public class RankingGeneralViewHolder extends ItemHolder<ProfileInfo> {
  public RankingGeneralViewHolder(View itemView) {
    super(itemView, R.layout.item_ranking_general, R.layout.item_ranking_liga_vacio);
  }

  @Override
  protected void bindView() {
    Context context = itemView.getContext();
    ProfileInfo perfil = this.getItem();

    TextView tvNumPuntos = (TextView) itemView.findViewById(R.id.tvNumPuntos);
    TextView tvNombre = (TextView) itemView.findViewById(R.id.tvNombreGallo);

    tvNombre.setText(perfil.getUsername());
    tvNumPuntos.setText(AndroidUtils.formatString(context, R.string.puntos_liga, Converter.longToString(perfil.getPoints())));
    bindPosition();
  }

  private void bindPosition() {
    ImageView ivGradient = (ImageView) itemView.findViewById(R.id.ivGradient);
    TextView tvPosicion = (TextView) itemView.findViewById(R.id.tvPosicion);
    int pos = this.getItemPosition();

    // The image and visibility are set on every bind, so a recycled row always gets the same
    // gradient and a visible position label.
    ivGradient.setImageResource(R.drawable.gradient_widget_light);
    tvPosicion.setVisibility(View.VISIBLE);

    // The position is offset by four, so item position 0 shows "4º" and position 2 shows "6º".
    tvPosicion.setText((pos + 4) + "º");
  }
}
