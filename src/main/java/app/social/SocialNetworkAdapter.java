/*
 * Adapter that lists SocialNetwork values, each row bound by a SocialNetworkViewHolder that shows
 * the network logo and the linked account name.
 */
package app.social;

import android.view.View;

import app.config.SocialNetwork;

import library.android.core.common.list.adapter.ItemAdapter;
import library.android.core.common.list.adapter.ItemHolder;
import app.social.holder.SocialNetworkViewHolder;

public class SocialNetworkAdapter extends ItemAdapter<SocialNetwork> {
  public SocialNetworkAdapter() {
    super(SocialNetwork.class);
  }

  @Override
  protected ItemHolder<SocialNetwork> createHolder(View view) {
    return new SocialNetworkViewHolder(view);
  }
}
