/*
 * Extends RecyclerView with an empty view and an optional header row. The caller's adapter is kept
 * as innerAdapter and watched by observer, whose insert, remove and change notices re-check the
 * empty view. When a header is set, the list itself shows a HeaderAdapter wrapping the inner one.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list that shows its empty view while the adapter has no rows, and can put one fixed header row
 * before the adapter's rows. With a header, adapter positions are one ahead of the rows' indices.
 */
public class MusicRecyclerView extends RecyclerView {
    private View emptyView;
    private View headerView;
    private Adapter innerAdapter;
    /**
     * Moves and range changes keep the row count the same, so only these three notices re-check
     * the empty view.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // A fixed size lets the list skip a full relayout when the adapter's contents change.
        setHasFixedSize(true);
        setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * null detaches the current empty view, hiding it.
     */
    public void setEmptyView(View view) {
        // A replaced empty view is hidden so that it does not stay on screen.
        if (emptyView != null && emptyView != view) {
            emptyView.setVisibility(GONE);
        }
        emptyView = view;
        updateEmptyView();
    }

    /**
     * Must be set before the adapter.
     */
    public void setHeaderView(View view) {
        // Read only by setAdapter, so a header set later has no effect until the adapter is set
        // again.
        headerView = view;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            // Stops the previous adapter's changes from toggling the empty view.
            innerAdapter.unregisterAdapterDataObserver(observer);
        }
        innerAdapter = adapter;
        adapter.registerAdapterDataObserver(observer);
        super.setAdapter(headerView == null ? adapter : new HeaderAdapter(headerView, adapter));
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // Shown only for an attached adapter with zero rows; the header row is not counted.
            emptyView.setVisibility(innerAdapter != null && innerAdapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    /**
     * Row 0 is the header; every other row and move goes to the wrapped adapter.
     */
    private static final class HeaderAdapter extends Adapter<ViewHolder> implements ItemMoveListener {
        /**
         * Integer.MIN_VALUE marks the header, so the inner adapter must not use it as a view type.
         */
        private static final int HEADER = Integer.MIN_VALUE;
        private final View header;
        private final Adapter inner;

        HeaderAdapter(View header, Adapter inner) {
            this.header = header;
            this.inner = inner;
            // Only onChanged is relayed, as a full refresh; range notices from the inner adapter
            // are not passed on.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? HEADER : inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass around the header view.
            return viewType == HEADER ? new ViewHolder(header) {
            } : inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header needs no binding; row p maps to inner row p - 1.
            if (position > 0) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // One more than the inner count, so the header shows even when there are no rows.
            return inner.getItemCount() + 1;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Positions pass through unchanged and still count the header.
            if (inner instanceof ItemMoveListener) {
                ((ItemMoveListener) inner).onItemMove(fromPosition, toPosition);
            }
        }
    }
}
