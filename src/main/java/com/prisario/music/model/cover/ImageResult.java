/*
 * Serializable holder for one image search hit: its size, full and thumbnail addresses, and
 * optional keyword and source tags.
 */
package com.prisario.music.model.cover;

import java.io.Serializable;

public final class ImageResult implements Serializable {

	public int width; // 图片宽度
	public int height; // 图片高度
	public String url; // 图片地址
	public String thumbnailUrl; // 缩略图地址
	public String keyword; // 搜索值
	public String source; // 来源

	public ImageResult() {
	}

	/**
	 * keyword and source stay null unless assigned after construction.
	 */
	public ImageResult(int width, int height, String url, String thumbnailUrl) {
		this.width = width;
		this.height = height;
		this.url = url;
		this.thumbnailUrl = thumbnailUrl;
	}

}
