/*
 * Contract for an image search backend that turns a singer and song name into a request URL and a
 * response body into image URLs.
 */
package com.prisario.music.model.cover;

import java.util.List;

public abstract class ImageSearchEngine {

	public abstract String buildSearchUrl(String singer, String name);

	public abstract List parseImageUrls(String res);

}
