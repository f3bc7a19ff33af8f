package com.streammedia.library;

import com.example.model.Music;
import com.example.utility.Constants;
import com.example.utility.Logcat;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the search server for songs, a page at a time, and for the popular searches. The server's
 * address is the system property streammedia.url when set, else Constants.LIVE_URL1. A request
 * that fails gives an empty list.
 */
public class HttpUtility {

	private int page = 1;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * The songs matching text on the current page.
	 */
	public List<Music> requestHttp(String text) {
		try {
			return request("q=" + URLEncoder.encode(text, "UTF-8") + "&page=" + page);
		} catch (Exception e) {
			Logcat.e("search failed", e.toString());
			return new ArrayList<Music>();
		}
	}

	/**
	 * The popular searches, each as a Music whose title is the search text.
	 */
	public List<Music> requestPopularSearch() {
		return request("popular=1");
	}

	private List<Music> request(String query) {
		List<Music> musics = new ArrayList<Music>();
		try {
			String base = System.getProperty("streammedia.url", Constants.LIVE_URL1);
			HttpURLConnection connection = (HttpURLConnection) new URL(base
					+ Constants.MUSIC_SEARCH_API + "?" + query).openConnection();
			connection.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
			connection.setReadTimeout(Constants.CONNECTION_TIMEOUT);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			JSONArray rows = new JSONArray(body.toString("UTF-8"));
			for (int i = 0; i < rows.length(); i++) {
				musics.add(Music.getMusicObject(rows.getJSONObject(i)));
			}
		} catch (Exception e) {
			Logcat.e("request failed", e.toString());
		}
		return musics;
	}
}
