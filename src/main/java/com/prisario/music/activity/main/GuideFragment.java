/*
 * A full-screen guide overlay that swallows every touch on its root view and closes through the
 * activity's back handling when its button is pressed. Two sample items slide by their own height
 * in opposite directions, looping while the fragment is started: onStart builds and starts both
 * animations, and onStop clears them.
 */
package com.prisario.music.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseFragment;

public class GuideFragment extends BaseFragment implements View.OnClickListener {

	private View guideItem1;
	private View guideItem2;

	public void onClick(View v) {
		activity.onBackPressed();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gide, null);
		view.setOnTouchListener(new GuideTouchListener(this));
		guideItem1 = view.findViewById(R.id.gide_item_1);
		guideItem2 = view.findViewById(R.id.gide_item_2);

		((TextView) view.findViewById(R.id.music_item_extra_1)).setText("0 " + activity.getString(R.string.des_all_music));
		((TextView) view.findViewById(R.id.music_item_artist)).setText("0 " + activity.getString(R.string.des_all_music));
		view.findViewById(R.id.gide_button).setOnClickListener(this);
		return view;
	}

	public void onStart() {
		super.onStart();
		// Clearing first keeps a restart from leaving an older animation on the view.
		guideItem1.clearAnimation();
		guideItem2.clearAnimation();
		// Moves from 0 to -1 of the view's own height, so up by its full height; the second
		// animation does the same downward. Each pass takes 1500 ms after a 2000 ms delay and
		// repeats without end.
		TranslateAnimation an2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
		an2.setInterpolator(new AccelerateDecelerateInterpolator());
		an2.setRepeatCount(Animation.INFINITE);
		an2.setDuration(1500);
		an2.setStartOffset(2000);
		
		TranslateAnimation an = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
		an.setInterpolator(new AccelerateDecelerateInterpolator());
		an.setDuration(1500);
		an.setRepeatCount(Animation.INFINITE);
		an.setStartOffset(2000);
		
		guideItem1.startAnimation(an);
		guideItem2.startAnimation(an2);
	}

	public void onStop() {
		// The loops are cleared here so they do not keep running while the fragment is stopped.
		guideItem1.clearAnimation();
		guideItem2.clearAnimation();
		super.onStop();
	}
}
