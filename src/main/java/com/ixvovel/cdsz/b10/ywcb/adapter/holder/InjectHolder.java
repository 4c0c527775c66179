/*
 * Base holder that, once the superclass has set up a row view, fills the subclass's @InjectView
 * fields from that view through InjectHelper.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter.holder;

import android.view.View;

import com.rygz.adapter.SuperViewHolder;
import com.rygz.injectlibrary.InjectHelper;

/**
 * Holder中使用InjectView可以简化View的初始化过程
 *
 * @param <Entity>
 */
public abstract class InjectHolder<Entity> extends SuperViewHolder<Entity> {

    @Override
    public void onInitialledView(View convertView, int position) {
        // The superclass setup runs first, so the view is ready before fields are injected.
        super.onInitialledView(convertView, position);
        InjectHelper.inject(this, convertView);
    }

}
