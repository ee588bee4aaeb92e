/*
 * Drives ItemTouchHelper for vertical reordering. ItemFilter decides which positions may move.
 * Each accepted step is reported to the adapter as an ItemMoveListener call plus notifyItemMoved,
 * and holders that are DragStateListeners hear when a drag starts and ends.
 */
package com.prisario.music.view.recycle;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags rows up and down and hands each step to the adapter; rows are never swiped away.
 */
public class RecycleItemTouchCallback extends ItemTouchHelper.Callback {
    private final ItemFilter filter;
    /**
     * On by default: a long press on any movable row starts a drag.
     */
    private boolean longPressDrag = true;

    public RecycleItemTouchCallback(ItemFilter filter) {
        this.filter = filter;
    }

    /**
     * Dragging then starts only from a handle.
     */
    public void disableLongPressDrag() {
        longPressDrag = false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDrag;
    }

    private boolean isMovable(int position) {
        // Without a filter, every row can move.
        return filter == null || filter.isItemFilterable(position);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // The swipe flags are 0, so rows cannot be swiped away.
        return makeMovementFlags(isMovable(holder.getAdapterPosition()) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Refusing a locked target keeps fixed rows in place, and the dragged row stays where it
        // is.
        if (!isMovable(to.getAdapterPosition())) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) adapter).onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        }
        // The data move comes first, then notifyItemMoved with the same positions, so the rows and
        // the data stay in step.
        adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        super.onSelectedChanged(holder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder instanceof DragStateListener) {
            ((DragStateListener) holder).onDragStart();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // clearView runs when the drag or its settle animation ends, which is where the drag state
        // is ended.
        super.clearView(recyclerView, holder);
        if (holder instanceof DragStateListener) {
            ((DragStateListener) holder).onDragEnd();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }
}
