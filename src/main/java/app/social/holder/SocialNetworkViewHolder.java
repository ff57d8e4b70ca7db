/*
 * Binds one social network row: the network logo and the current session's linked name for that
 * network. A linked name is shown bold in blancoRF; with no link, a placeholder is shown italic in
 * blanco_50.
 */
package app.social.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;

import app.account.AccountSession;
import app.config.SocialNetwork;
import library.android.core.common.list.adapter.ItemHolder;
import app.social.model.ProfileLink;

public class SocialNetworkViewHolder extends ItemHolder<SocialNetwork> {
  public SocialNetworkViewHolder(View view) {
    super(view, R.layout.item_mi_red_social, null);
  }

  @Override
  protected void bindView() {
    Context context = itemView.getContext();
    SocialNetwork red = this.getItem();
    ImageView imageView =
        (ImageView) this.itemView.findViewById(R.id.ivLogoRedSocial);
    imageView.setImageResource(red.getIcono());

    AccountSession session = AccountSession.getCurrent();
    TextView tvNombre = (TextView) itemView.findViewById(R.id.tvNombreUsuario);

    // With no current session only the logo is bound, so a recycled row keeps whatever name text
    // and style it had.
    if (session != null) {
      ProfileLink enlace = session.getSocialNetwork(red);

      if (enlace != null) {
        tvNombre.setText(enlace.getValue());
        tvNombre.setTextColor(ContextCompat.getColor(context, R.color.blancoRF));
        // The bold or italic style is applied on top of the view's current typeface.
        tvNombre.setTypeface(tvNombre.getTypeface(), Typeface.BOLD);
      } else {
        tvNombre.setText(R.string.nombre_usuario);
        tvNombre.setTextColor(ContextCompat.getColor(context, R.color.blanco_50));
        tvNombre.setTypeface(tvNombre.getTypeface(), Typeface.ITALIC);
      }
    }
  }
}
