/*
 * Holds a list with a start and an end index; its only constructor is private.
 */
package com.prisario.music.activity.main;

import java.util.ArrayList;

final class SortState {
	ArrayList items;
	int rangeStart;
	int rangeEnd;

	private SortState() {
		super();
	}
}
