/*
 * Binds a ProfileLink row with its network's icon and its value as the username, reusing the
 * social network row layout.
 */
package app.username.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import app.config.SocialNetwork;
import library.android.core.common.list.adapter.ItemHolder;
import app.social.model.ProfileLink;

public class UserNameViewHolder extends ItemHolder<ProfileLink> {
  public UserNameViewHolder(View view) {
    super(view, R.layout.item_mi_red_social, R.layout.item_ranking_liga_vacio);
  }

  @Override
  protected void bindView() {
    ProfileLink perfil = this.getItem();
    // Both the link and its network must be non-null here, since neither has a fallback.
    SocialNetwork red = perfil.getNetwork();
    String username = perfil.getValue();

    ImageView imageView =
        (ImageView) this.itemView.findViewById(R.id.ivLogoRedSocial);
    TextView tvNombre = (TextView) itemView.findViewById(R.id.tvNombreUsuario);

    imageView.setImageResource(red.getIcono());
    tvNombre.setText(username);
  }
}
