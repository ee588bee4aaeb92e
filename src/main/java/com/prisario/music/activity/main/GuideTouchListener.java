package com.prisario.music.activity.main;

import android.view.MotionEvent;
import android.view.View;

/**
 * Installed on the guide's root view in GuideFragment.onCreateView.
 */
final class GuideTouchListener implements View.OnTouchListener {
	final GuideFragment guideFragment;

	GuideTouchListener(GuideFragment guideFragment) {
		this.guideFragment = guideFragment;
	}

	// consume all touches so they do not reach the views underneath
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
