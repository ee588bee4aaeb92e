/*
 * A single predicate, called once per candidate, that returns true for each one to be picked.
 */
package com.lb.library;

/**
 * Picks the pending load tasks that should be cancelled.
 */
public interface HolderMatcher {
    boolean matches(Object candidate);
}
