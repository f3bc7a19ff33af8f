/*
 * Holds one track's metadata (id, title, song, artist, album, stream URL) plus download and play
 * flags. Instances come from three places: getMusicObject maps a search-result JSON object onto
 * the fields, setData fills only title and URL, and getInstance returns one shared object. Every
 * string field starts as an empty string, so getters return "" rather than null until a setter
 * stores something else.
 */
package com.example.model;

import android.content.Context;

import org.json.JSONObject;

public class Music {
	
	private boolean download;
	private boolean play;
	private String id = "";
	private String title = "";
	private String song = "";
	private String artist = "";
	private String albulm = "";
	private String musicurl = "";

	/**
	 * The shared instance is created on first call through the holder class, which relies on JVM
	 * class initialization, so every caller gets the same object.
	 */
	public static Music getInstance() {
		return SingletonHolder.instance;
	}
	
	static class SingletonHolder {
		static Music instance = new Music();
	} 

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}
	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}
	public String getAlbulm() {
		return albulm;
	}

	public void setAlbulm(String albulm) {
		this.albulm = albulm;
	}

	public String getMusicurl() {
		return musicurl;
	}

	public void setMusicurl(String musicurl) {
		this.musicurl = musicurl;
	}

	public boolean isdownload() {
		return download;
	}

	public boolean isplayed() {
		return play;
	}
	
	public void setDownload(boolean download) {
		this.download = download;
	}
	/**
	 * optString returns an empty string for a missing key, so a partial JSON object still yields a
	 * Music with no null fields. The "album" key is stored through setAlbulm, and id is never set
	 * here.
	 */
	public static Music getMusicObject(JSONObject json) {
		Music music = new Music();
		music.setTitle(json.optString("title"));
		music.setSong(json.optString("song"));
		music.setArtist(json.optString("artist"));
		music.setAlbulm(json.optString("album"));
		music.setMusicurl(json.optString("url"));
		return music;
	}
	public void setData(Context context,String musictitle,String musicurl) {
		try {
			this.title = musictitle;
			this.musicurl = musicurl;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
