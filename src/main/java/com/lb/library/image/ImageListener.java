package com.lb.library.image;

/**
 * Marker for a listener on a display request.
 */
public interface ImageListener {
}
