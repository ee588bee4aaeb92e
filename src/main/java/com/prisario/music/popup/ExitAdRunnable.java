/*
 * Exits the application through MyApplication.instance when the exit ad's callback runs it.
 */
package com.prisario.music.popup;

import com.prisario.music.activity.base.MyApplication;

final class ExitAdRunnable implements Runnable {

	final MusicMorePopup outer;

	ExitAdRunnable(MusicMorePopup outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		MyApplication.instance.exit();
	}
}
