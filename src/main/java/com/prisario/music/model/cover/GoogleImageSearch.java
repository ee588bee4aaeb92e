/*
 * Searches Google Images for album covers: it encodes "album", the song name and the singer into a
 * query URL, and collects every src attribute value that starts with http from the response.
 */
package com.prisario.music.model.cover;

import android.net.Uri;

import com.lb.library.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GoogleImageSearch extends ImageSearchEngine {

	@Override
	public String buildSearchUrl(String singer, String name) {
		String searchValue = Uri.encode("album " + name + " " + singer);
		return String.format("https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=%s", searchValue);
	}

	@Override
	public List parseImageUrls(String res) {
		// Logs the whole raw response before parsing.
		LogUtil.log("GoogleImageSearch", "data:" + res);
		List urls = new ArrayList();
		if (res != null) {
			Pattern r = Pattern.compile("(src=\"http)(.*?)(\")");
			Matcher m = r.matcher(res);
			while (m.find()) {
				String url = m.group();
				// Only matches longer than 20 characters pass. Cutting the 5-character src="
				// prefix and the closing quote keeps urls of 15 or more characters, "http"
				// included.
				if (url != null && url.length() > 20) {
					// 去掉 src=" 前缀和结尾的引号
					url = url.substring(5, url.length() - 1);
					urls.add(url);
				}
			}

		}
		return urls;
	}

}
