/*
 * Abstract base that pairs an item-holder builder for stimulus views with the integer view type it
 * serves.
 */
package app.practice.items;

import android.view.View;

import app.stimulus.Stimulus;
import library.android.core.common.list.adapter.ItemHolder;

public abstract class StimulusViewFactory {

    public abstract ItemHolder<Stimulus> createViewHolder(View view);

    public abstract int getViewType();
}
