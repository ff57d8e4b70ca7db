/*
 * Adapter for ProfileLink items; each row is a UserNameViewHolder that shows the link's network
 * logo and its stored value.
 */
package app.username;

import android.view.View;

import library.android.core.common.list.adapter.ItemAdapter;
import library.android.core.common.list.adapter.ItemHolder;
import app.social.model.ProfileLink;

import app.username.holder.UserNameViewHolder;

public class UserNameAdapter extends ItemAdapter<ProfileLink> {
  public UserNameAdapter() {
    super(ProfileLink.class);
  }

  @Override
  protected ItemHolder<ProfileLink> createHolder(View view) {
    return new UserNameViewHolder(view);
  }
}
