/*
 * Keeps a random permutation of queue indices and a cursor for moving through it during
 * shuffle-mode next and previous. MusicQueue calls refresh after changing its list and
 * syncWithCurrent when its index moves.
 */
package com.prisario.music.model.playback;

import com.prisario.music.widget.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;

final class ShuffleOrder {
	private int size;
	private int position;
	final MusicQueue queue;
	final ArrayList order;
	
	ShuffleOrder(MusicQueue musicQueue) {
		queue = musicQueue;
		order = new ArrayList();
	}

	public final void refresh() {
		// Rebuilds only when the size changes, so a swap or a same-size replacement keeps the old
		// order. Each rebuild also schedules a queue save.
		if (size != queue.queue.size()) {
			size = queue.queue.size();
			position = 0;
			order.clear();
			for (int i = 0; i < size; i++) {
				order.add(Integer.valueOf(i));
			}
			Collections.shuffle(order);
			TaskRunner.execute(new QueueSaver(queue));
		}
	}
	
	/**
	 * Walks backward, wrapping from the first entry to the last; with no entries it returns 0.
	 */
	public final int previous() {
		int result = 0;
		position--;
		if (position == -1) {
			position = size - 1;
		}
		if (!order.isEmpty()) {
			result = ((Integer) order.get(position)).intValue();
		}
		return result;
	}
	
	/**
	 * Walks forward, wrapping from the last entry to the first.
	 */
	public final int next() {
		int result = 0;
		position++;
		if (position == size) {
			position = 0;
		}
		if (!order.isEmpty()) {
			result = ((Integer) order.get(position)).intValue();
		}
		return result;
	}
	
	public final void syncWithCurrent() {
		refresh();
		// Finds where the current index sits in the order. Example: order [2,0,1] with current 0
		// gives position 1, so next returns 1. If it is not found, position becomes -1 and next
		// returns the first entry.
		position = order.indexOf(queue.currentIndex);
	}
}
