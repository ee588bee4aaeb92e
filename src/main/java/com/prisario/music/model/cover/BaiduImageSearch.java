/*
 * Searches image.baidu.com for album covers: it builds a query URL from the song name and singer,
 * and pulls image addresses out of the returned page text with a regex.
 */
package com.prisario.music.model.cover;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BaiduImageSearch extends ImageSearchEngine {

	@Override
	public String buildSearchUrl(String singer, String name) {
		String searchValue = Uri.encode("专辑封面 " + name + " " + singer);
		return String.format("http://image.baidu.com/search/index?tn=baiduimage&ipn=r&cl=2&lm=-1&st=-1&fm=result&word=%s", searchValue);
	}

	@Override
	public List parseImageUrls(String res) {
		List urls = new ArrayList();
		if (res != null) {
			// The prefix group is 11 characters long (a space, the quoted objURL, a colon and a
			// quote), so the substring below keeps exactly the text between the quotes.
			Pattern r = Pattern.compile("( \"objURL\":\")(.*?)(\")");
			Matcher m = r.matcher(res);
			while (m.find()) {
				String url = m.group();
				// A match of 30 characters or fewer (a url under 19 characters) is dropped, and a
				// null response yields an empty list.
				if (url != null && url.length() > 30) {
					// 去掉匹配到的前缀和结尾的引号
					url = url.substring(11, url.length() - 1);
					urls.add(url);
				}
			}

		}
		return urls;
	}

}
