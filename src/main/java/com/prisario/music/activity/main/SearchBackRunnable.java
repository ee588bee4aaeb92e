/*
 * Set as the search field's back listener; it forwards back presses to the fragment's activity.
 */
package com.prisario.music.activity.main;

final class SearchBackRunnable implements Runnable {
	final SearchFragment fragment;

	SearchBackRunnable(SearchFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		fragment.activity.onBackPressed();
	}
}
