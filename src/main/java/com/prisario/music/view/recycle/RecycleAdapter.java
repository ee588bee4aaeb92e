/*
 * Hides view types: the final two-argument factory ignores viewType and calls the one-argument
 * onCreateViewHolder that every subclass supplies.
 */
package com.prisario.music.view.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter with one row type.
 */
public abstract class RecycleAdapter extends RecyclerView.Adapter<RecycleHolder> {

    public abstract RecycleHolder onCreateViewHolder(ViewGroup parent);

    @Override
    public final RecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }
}
