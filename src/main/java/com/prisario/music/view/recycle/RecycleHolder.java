/*
 * Common base holder for RecycleAdapter rows, adding nothing to RecyclerView.ViewHolder.
 */
package com.prisario.music.view.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecycleHolder extends RecyclerView.ViewHolder {

    public RecycleHolder(View view) {
        super(view);
    }
}
