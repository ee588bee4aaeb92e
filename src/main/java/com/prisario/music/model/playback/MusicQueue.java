/*
 * Holds the ordered songs being played, the index of the current one and the playlist they came
 * from. It moves that index for previous, next and automatic advance according to PlayMode. A
 * ShuffleOrder reads the same list and index; each add, remove, clear or reload calls
 * shuffleOrder.refresh, which reshuffles and schedules a save when the size changes. Listeners get
 * onSongChanged through notifyPlayerChanged and onQueueChanged when the list changes. The last
 * song id and the chosen playlist are stored through MusicSortSettings.
 */
package com.prisario.music.model.playback;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.util.MusicSortSettings;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.model.cover.ImageResult;
import com.lb.library.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class MusicQueue {
	/**
	 * Raw list of Music, package-visible so ShuffleOrder can read its size.
	 */
	final List queue = new ArrayList();
	/**
	 * Package-visible so ShuffleOrder.syncWithCurrent can locate it in the shuffle order.
	 */
	int currentIndex;
	private ShuffleOrder shuffleOrder = new ShuffleOrder(this);
	private MusicSet playlist = null;
	private QueueListener listener;
	/**
	 * Gates notifyPlayerChanged; the constructor turns it off while loading.
	 */
	private boolean notifyEnabled = true;
	private final PlayMode playMode = new PlayMode();

	public MusicQueue() {
		// The songs are loaded for a MusicSet with id -9, which setPlaylist does not persist, or
		// for the Local fallback if that set is empty. The playlist field is then replaced by the
		// saved set without reloading, so getPlaylist can name a different set from the songs in
		// the queue.
		int lastSongId = MusicSortSettings.getInstance().getLastSongId();
		notifyEnabled = false;
		setPlaylist(new MusicSet(-9), new Music(lastSongId));
		notifyEnabled = true;
		playlist = MusicSortSettings.getInstance().getMusicSet();
	}

	/**
	 * Acts only when the index differs; in random mode it re-aligns the shuffle cursor so next and
	 * previous continue from the new song.
	 */
	private void setCurrentIndex(int index) {
		if (currentIndex != index) {
			this.currentIndex = index;
			if (playMode.isRandomMode()) {
				shuffleOrder.syncWithCurrent();
			}
		}
	}

	private void notifyQueueChanged() {
		if (listener != null) {
			listener.onQueueChanged();
		}
	}

	/**
	 * Swaps the two songs rather than shifting the others, and the current index follows the
	 * current song. Example: [A,B,C] with current 0, moveItem(0,2) gives [C,B,A] with current 2.
	 */
	public final void moveItem(int from, int to) {
		if ((from != to) && (from < queue.size()) && (to < queue.size())) {
			if (from == currentIndex) {
				setCurrentIndex(to);
			} else if (to == currentIndex) {
				setCurrentIndex(from);
			}
			Collections.swap(queue, from, to);
		}
	}

	public final void renameSong(ImageResult result, String name) {
		// Only when result.width is 0: the first song whose id equals result.height gets name as
		// its album. onQueueChanged fires either way.
		if (result.width == 0) {
			Iterator iterator = queue.iterator();
			while (true) {
				if (!iterator.hasNext()) {
					break;
				}
				Music song = (Music) iterator.next();
				if (song.getId() == result.height) {
					song.setAlbum(name);
					notifyPlayerChanged();
					break;
				}
			}
		}
		notifyQueueChanged();
	}

	public final void setListener(QueueListener queueListener) {
		listener = queueListener;
	}

	public final boolean isEmpty() {
		return queue.isEmpty();
	}

	/**
	 * Returns true and notifies only when the index actually changes.
	 */
	public final boolean selectIndex(int index) {
		boolean flag;
		if (currentIndex != index) {
			setCurrentIndex(index);
			notifyPlayerChanged();
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Returns true only when the removed song was the current one and the queue is still not
	 * empty. Example: [A,B,C] with current 2; removing C leaves index 2 past the end, so it resets
	 * to 0, notifies, and returns true.
	 */
	public final boolean removeSong(Music music) {
		boolean flag = true;
		int indexOf = queue.indexOf(music);
		if (indexOf != -1) {
			queue.remove(indexOf);
			shuffleOrder.refresh();
			if (indexOf < currentIndex) {
				// Removing an earlier song shifts the index down so the same song stays current.
				currentIndex = currentIndex - 1;
				flag = false;
			} else if (indexOf == currentIndex) {
				if (currentIndex > queue.size() - 1) {
					setCurrentIndex(0);
				}
				notifyPlayerChanged();
			} else {
				flag = false;
			}
			if (queue.isEmpty()) {
				flag = false;
			}
			notifyQueueChanged();
		} else {
			flag = false;
		}
		return flag;
	}

	public final boolean setPlaylist(MusicSet list, Music song) {
		// changed compares the song playing before the reload with the requested one; on an empty
		// queue the left side is Music.createEmpty().
		boolean changed = !getCurrentSong().equals(song);
		if ((playlist == null) || (!playlist.equals(list))) {
			this.playlist = list;
			if (playlist.getId() != -9) {
				MusicSortSettings.getInstance().setMusicSet(playlist);
			}
		}
		reloadPlaylist();
		// A song missing from the reloaded queue gives indexOf -1, which then falls back to the
		// first song.
		setCurrentIndex(queue.indexOf(song));
		if (currentIndex < 0) {
			setCurrentIndex(0);
		}
		if (changed) {
			notifyPlayerChanged();
		}
		return changed;
	}

	/**
	 * Re-locates the previous current song after removal. Returns true, and notifies, when that
	 * song was removed or the queue became empty.
	 */
	public final boolean removeSongs(ArrayList arrayList) {
		boolean changed = false;
		Music currentSong = getCurrentSong();
		queue.removeAll(arrayList);
		shuffleOrder.refresh();
		setCurrentIndex(queue.indexOf(currentSong));
		if (currentIndex == -1) {
			setCurrentIndex(0);
		}
		if ((arrayList.contains(currentSong)) || (queue.isEmpty())) {
			changed = true;
			notifyPlayerChanged();
		}
		notifyQueueChanged();
		return changed;
	}

	/**
	 * Appends only songs not already present by equals and returns how many were added; no
	 * listener is notified.
	 */
	public final int addSongs(ArrayList musics) {
		int num = 0;
		Iterator iterator = musics.iterator();
		while (iterator.hasNext()) {
			Music obj = (Music) iterator.next();
			if (!queue.contains(obj)) {
				queue.add(obj);
				num++;
			}
		}
		shuffleOrder.refresh();
		return num;
	}

	public final Music getCurrentSong() {
		Music music;
		if (queue.isEmpty()) {
			LogUtil.log("MusicQueue", "\u5217\u8868\u4e3a\u7a7a");
			// An empty queue yields a placeholder song instead of null, and an out-of-range index
			// falls back to the first song rather than throwing.
			music = Music.createEmpty();
		} else {
			int index = 0;
			if (currentIndex >= 0 && currentIndex < queue.size()) {
				index = currentIndex;
			}
			music = (Music) queue.get(index);
		}
		return music;
	}

	public final void updateSong(Music music) {
		// Copies into the queue's own instance found by equals, not the passed object.
		int indexOf = queue.indexOf(music);
		if (indexOf >= 0) {
			((Music) queue.get(indexOf)).copyFrom(music);
			if (indexOf == currentIndex) {
				notifyPlayerChanged();
			}
		}
	}

	public final MusicSet getPlaylist() {
		return playlist;
	}

	/**
	 * Matches by id, updates every match, and copies only the path.
	 */
	public final void updateMatchingSongs(Music music) {
		Iterator iterator = queue.iterator();
		while (iterator.hasNext()) {
			Music obj = (Music) iterator.next();
			if (obj.getId() == music.getId()) {
				obj.setPath(music.getPath());
			}
		}
	}

	/**
	 * Drops every song not in the list. Returns true when the current song differs afterwards.
	 * onQueueChanged fires before the index is corrected.
	 */
	public final boolean retainSongs(ArrayList arrayList) {
		boolean changed = false;
		Music currentSong = getCurrentSong();
		ArrayList del = new ArrayList();
		Iterator iterator = queue.iterator();
		while (iterator.hasNext()) {
			Music music = (Music) iterator.next();
			if (!arrayList.contains(music)) {
				del.add(music);
			}
		}
		queue.removeAll(del);
		shuffleOrder.refresh();
		notifyQueueChanged();
		int position = queue.indexOf(currentSong);
		if (currentIndex != position) {
			if (position < 0) {
				position = 0;
			}
			setCurrentIndex(position);
			notifyPlayerChanged();
		}
		if (!currentSong.equals(getCurrentSong())) {
			changed = true;
		}
		return changed;
	}

	public final ArrayList copySongs() {
		return new ArrayList(queue);
	}

	/**
	 * With the playlist set to null, a later reloadPlaylist leaves the queue empty.
	 */
	public final void clear() {
		queue.clear();
		shuffleOrder.refresh();
		setCurrentIndex(0);
		playlist = null;
		notifyPlayerChanged();
		notifyQueueChanged();
	}

	/**
	 * Returns true when the current song changed, or when the queue is empty now and was empty
	 * before.
	 */
	public final boolean reloadPlaylist() {
		boolean flag = false;
		boolean wasEmpty = queue.isEmpty();
		Music currentSong = getCurrentSong();
		// an empty playlist falls back to the local library
		do {
			queue.clear();
			if (playlist != null) {
				queue.addAll(FavouriteManager.getInstance().getMusicList(playlist));
			}
			shuffleOrder.refresh();
			// The loop ends once songs are found, there is no playlist, or the playlist is already
			// Local, so it runs at most twice.
			if (!isEmpty() || playlist == null
					|| (playlist.getId() == -1 && "Local".equals(playlist.getName()))) {
				break;
			}
			if (playlist == null) {
				playlist = new MusicSet();
			}
			// Renames the current MusicSet object in place rather than replacing it.
			playlist.setId(-1);
			playlist.setName("Local");
		} while (true);
		
		if (queue.isEmpty()) {
			flag = wasEmpty;
		} else {
			int position = queue.indexOf(currentSong);
			if (position < 0) {
				position = 0;
			}
			if (!currentSong.equals(queue.get(position))) {
				setCurrentIndex(position);
				notifyPlayerChanged();
				flag = true;
			} else if (currentIndex != position) {
				setCurrentIndex(position);
			}
			notifyQueueChanged();
		}
		return flag;
	}

	public final void playPrevious() {
		int index;
		if (playMode.getModeValue() == 3) {
			index = shuffleOrder.previous();
		} else {
			// Steps back and wraps: with 3 songs and current 0, the index becomes -1 and then 2.
			index = --currentIndex;
			if (index < 0) {
				index = queue.size() - 1;
			}
		}
		setCurrentIndex(index);
		notifyPlayerChanged();
	}

	public final void resetQueue() {
		queue.clear();
		reloadPlaylist();
		// Forces mode 3 and advances, so the reloaded queue starts from a shuffled position.
		playMode.setMode(3);
		playNext();
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final void playNext() {
		int index;
		if (playMode.getModeValue() == 3) {
			index = shuffleOrder.next();
		} else {
			// Steps forward and wraps: with 3 songs and current 2, the index becomes 3 and then 0.
			index = ++currentIndex;
			if (index > queue.size() - 1) {
				index = 0;
			}
		}
		setCurrentIndex(index);
		notifyPlayerChanged();
	}

	public final PlayMode getPlayMode() {
		return this.playMode;
	}

	public final void reshuffle() {
		shuffleOrder.syncWithCurrent();
	}

	public final boolean playNextAuto() {
		// Mode 0 keeps the index and still notifies. Mode 1 stops at the last song, returning
		// false without notifying. Mode 2 wraps to the start. Mode 3 follows the shuffle order.
		// Any other value throws.
		switch (playMode.getModeValue()) {
			case 0 :
				break;
			case 1 :
				currentIndex++;
				if (currentIndex > queue.size() - 1) {
					currentIndex--;
					return false;
				}
				break;
			case 2 :
				currentIndex++;
				if (currentIndex > queue.size() - 1) {
					setCurrentIndex(0);
				}
				break;
			case 3 :
				setCurrentIndex(shuffleOrder.next());
				break;
			default :
				throw new IllegalArgumentException("No such mode");
		}
		notifyPlayerChanged();
		return true;
	}

	public final void notifyPlayerChanged() {
		Music music;
		if (!notifyEnabled) {
			return;
		}
		music = getCurrentSong();
		// Only ids above 0 are saved, so the placeholder song is not stored as the last song.
		if (music.getId() > 0) {
			MusicSortSettings.getInstance().setLastSongId(music.getId());
		}
		if (music != null && listener != null) {
			listener.onSongChanged(music);
		}
	}

	/**
	 * Copy of the shuffled index order, so callers cannot reorder the live one.
	 */
	public final ArrayList getShuffleList() {
		return new ArrayList(shuffleOrder.order);
	}
}
