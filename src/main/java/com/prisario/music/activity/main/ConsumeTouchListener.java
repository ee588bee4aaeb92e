package com.prisario.music.activity.main;

import android.view.MotionEvent;
import android.view.View;

/**
 * Installed on the search screen's top bar in SearchFragment.onCreateView.
 */
final class ConsumeTouchListener implements View.OnTouchListener {
	final SearchFragment fragment;

	ConsumeTouchListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	// consume all touches so they do not reach the views underneath
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
