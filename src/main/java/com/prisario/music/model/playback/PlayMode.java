/*
 * Holds the current play mode as an index from 0 to 3, loaded from and saved back to
 * MusicSortSettings. The value, icon, gray icon and title arrays are parallel and indexed by that
 * mode, so a stored mode outside 0 to 3 makes those getters throw.
 */
package com.prisario.music.model.playback;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.util.MusicSortSettings;

/**
 * 播放方式
 */
public final class PlayMode {
	/**
	 * Identity table, so getModeValue returns the mode index itself.
	 */
	private static final int[] MODE_VALUES = { 0, 1, 2, 3 };

	private static final int[] MODE_ICONS = { 
		R.drawable.mode_single_cycle,
		R.drawable.mode_list, 
		R.drawable.mode_list_cycle,
		R.drawable.mode_random };

	private static final int[] MODE_GRAY_ICONS = { 
		R.drawable.mode_single_cycle_gray_selector,
		R.drawable.mode_list_gray_selector,
		R.drawable.mode_list_cycle_gray_selector,
		R.drawable.mode_random_gray_selector };
	
	private static final int[] MODE_TITLES = { 
		R.string.play_mode_one_cycle,
		R.string.play_mode_list, 
		R.string.play_mode_list_cycle,
		R.string.play_mode_list_rand
			};

	/**
	 * Indexes: 0 single cycle, 1 list, 2 list cycle, 3 random, matching the icon and title order.
	 */
	private int mode = 0;

	public PlayMode() {
		mode = MusicSortSettings.getInstance().getPlayMode();
	}

	/**
	 * 获取播放模式的值
	 */
	public int getModeValue() {
		return MODE_VALUES[mode];
	}

	/**
	 * 设置播放模式
	 */
	public void setMode(int mode) {
		// The mode is stored and persisted without a range check.
		this.mode = mode;
		MusicSortSettings.getInstance().setPlayMode(this.mode);
	}

	/**
	 * 设置下一个播放模式
	 */
	public void nextMode() {
		// Cycles 0 to 1 to 2 to 3 and back to 0; from 3, the pre-increment gives 4, which exceeds
		// 3 and wraps to 0.
		mode = ++mode > MODE_VALUES.length - 1 ? 0 : mode;
		MusicSortSettings.getInstance().setPlayMode(mode);
	}

	/**
	 * 获取播放模式图标
	 */
	public int getModeIcon() {
		return MODE_ICONS[mode];
	}
	
	/**
	 * 获取播放模式灰色图标
	 */
	public int getModeGrayIcon() {
	    return MODE_GRAY_ICONS[mode];
	}

	/**
	 * 播放模式
	 */
	public int getModeTitle() {
		return MODE_TITLES[mode];
	}

	/**
	 * 判断是否是随机播放模式
	 */
	public boolean isRandomMode() {
		return mode == 3;
	}
}
