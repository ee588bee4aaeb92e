/*
 * Matches pending load tasks whose request key equals the string form of a given view tag, so
 * display can cancel that view's earlier request.
 */
package com.lb.library.image;

import com.lb.library.HolderMatcher;

final class HolderTagMatcher implements HolderMatcher {
	final ImageLoader owner;
	private final Object tag;

	HolderTagMatcher(ImageLoader owner, Object tag) {
		super();
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public final boolean matches(Object candidate) {
		LoadTask task = (LoadTask) candidate;
		return task.getKey().equals(tag.toString());
	}
}
