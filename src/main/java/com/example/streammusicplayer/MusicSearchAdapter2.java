/*
 * Shows one row per search result, with a title, a shortened source label, a play/pause button and
 * a download/cancel button. Each button keeps its current icon resource id as its tag, and each
 * click handler picks its action from that tag, then swaps the tag and icon together. Playback
 * goes through the static Mp3Player: a click binds the service if needed, records the row's button
 * as the playing one, and runs PlayMp3 behind a loading dialog. Downloads go through
 * MusicDownloader, keyed by each music entry.
 */
package com.example.streammusicplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.model.Music;
import com.example.model.SongFile;
import com.example.utility.Logcat;
import com.example.utility.MusicDownloader;
import com.movend.downloadfreemusic.R;

import java.util.ArrayList;
import java.util.List;

public class MusicSearchAdapter2 extends BaseAdapter{

	List<Music> musiclist = null;
	Context mcontext;
	LayoutInflater mInflater;
	/**
	 * getView reads rows from this copy, taken in the constructor, while getCount and getItem read
	 * musiclist.
	 */
	ArrayList<Music> listmusicOrigin;
	/**
	 * Button of the row last started; it is switched back to the play icon when another row starts
	 * or when PlayMp3 reports a broken link.
	 */
	ImageView playingBtn;

	String musicSourceTit;
	
	public MusicSearchAdapter2(Context context, List<Music> musicList){
		mcontext = context;
		this.musiclist = musicList;
		mInflater = LayoutInflater.from(mcontext);
		this.listmusicOrigin = new ArrayList<Music>();
		this.listmusicOrigin.addAll(musiclist);
	}
	
	public void changePlayingBtnState(String cmd){
		changePlayingBtnState(cmd, playingBtn);
	}
	
	/**
	 * "PLAY" shows the pause icon because the track is now playing, and "PAUSE" shows the play
	 * icon; any other command, or a null button, changes nothing.
	 */
	public static void changePlayingBtnState(String cmd, ImageView btn){
		if(cmd.equals("PLAY") && btn != null){
			btn.setTag(R.drawable.av_pause);
			btn.setImageResource(R.drawable.av_pause);
		}
		else if(cmd.equals("PAUSE") && btn != null){
			btn.setTag(R.drawable.av_play);
			btn.setImageResource(R.drawable.av_play);
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) mcontext
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final View rowView = inflater.inflate(R.layout.list_item, null);
		
		TextView musictitle = (TextView) rowView.findViewById(R.id.music_title_txt);
		TextView musicsource = (TextView)rowView.findViewById(R.id.music_source_txt);
		final ImageView playmusic = (ImageView)rowView.findViewById(R.id.palymusic);
		final ImageView downloadmusic = (ImageView)rowView.findViewById(R.id.downloadmusic);
		
		musicSourceTit = rowView.getContext().getString(R.string.SOURCE);
		
		final Music music = listmusicOrigin.get(position);
		
		musictitle.setText(music.getTitle());
		musicsource.setText(music.getMusicurl());
		
		// Keeps at most 20 characters: a 35-character URL gives its first 20, and a 12-character
		// URL is kept whole.
		String first_string = music.getMusicurl().substring(0, Math.min(20, music.getMusicurl().length()));
		
		downloadmusic.setTag(R.drawable.av_downloadbtn);
		
		// Replaces the full URL set above with the prefix, the first 20 characters and an
		// ellipsis.
		musicsource.setText(musicSourceTit + first_string + "...");
		
		try{
			// Shows the pause icon only when the player is playing and its song path equals this
			// row's URL.
			if(Mp3Player.isPlaying() && Mp3Player.getPlayingSongFile() != null && Mp3Player.getPlayingSongFile().getFilePath().equals(listmusicOrigin.get(position).getMusicurl())){
				changePlayingBtnState("PLAY", playmusic);
			}
			else{
				changePlayingBtnState("PAUSE", playmusic);
			}
			
			// Rows are inflated fresh each time, so the cancel state is rebuilt from
			// MusicDownloader for this URL.
			if(MusicDownloader.isDownloading(music.getMusicurl())){
				downloadmusic.setImageResource(R.drawable.navigation_cancel);
				downloadmusic.setTag(R.drawable.navigation_cancel);
			}
			//////////Music Management Play 
			playmusic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(playmusic.getTag().equals(R.drawable.av_play)){
						if(!Mp3Player.mBound){
							Mp3Player.bindService(mcontext);
						}
						// mBound is checked again after binding; if it is still false, the click
						// leaves the button unchanged.
						if(Mp3Player.mBound){
							Logcat.e("===========play ing", "");
							if(playingBtn != null){
								changePlayingBtnState("PAUSE");
							}
							playingBtn = playmusic;
							changePlayingBtnState("PLAY", playmusic);
							
							SongFile sf = new SongFile();
							Logcat.e("===search playing title: => ", music.getTitle());
							sf.setFileName(music.getTitle());
							sf.setFilePath(music.getMusicurl());
							PlayMp3 pm = new PlayMp3(mcontext, sf, MusicSearchAdapter2.this);
							pm.execute(new String[0]);
						}
					}else if(playmusic.getTag().equals(R.drawable.av_pause)){
						Logcat.e("===========paus ing", "");
						changePlayingBtnState("PAUSE", playmusic);
						Mp3Player.pause();
					}
				}
				
			});
			
			//////////Music Download part
			downloadmusic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int imgRec;
					// The download tag starts a download, and any other tag, the cancel icon here,
					// cancels it.
					if(downloadmusic.getTag().equals(R.drawable.av_downloadbtn)){
						
						MusicDownloader.downloadMusic(music);
						Logcat.e("Music Download", music.getTitle());
						
						imgRec = R.drawable.navigation_cancel;
						downloadmusic.setTag(R.drawable.navigation_cancel);
					}
					else{
						
						downloadmusic.setTag(R.drawable.av_downloadbtn);
						MusicDownloader.cancelDownloadMusic(music);
						Logcat.e("Music Cancel", music.getTitle());
						imgRec = R.drawable.av_downloadbtn;
					}
					
					MusicDownloader.setProgressBarAdaptorCancelBtn(music, downloadmusic);
					
					downloadmusic.setImageResource(imgRec);
				}
				
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rowView;
	}

	@Override
	public int getCount() {
		return musiclist.size();
	}

	@Override
	public Object getItem(int position) {
		return musiclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so if the entries at 0 and 3 are equal,
		// position 3 gives id 0.
		return musiclist.indexOf(getItem(position));
	}

	
	/**
	 * Static, so it holds the adapter only through the reference passed in, used to reset the
	 * playing button.
	 */
	public static class PlayMp3 extends AsyncTask<String, String, String>{

		Context context;
		SongFile sf;
		ProgressDialog progressDialog;
		MusicSearchAdapter2 adapter;
		
		public PlayMp3(Context context, SongFile sf, MusicSearchAdapter2 adapter){
			this.context = context;
			this.sf = sf;
			this.adapter = adapter;
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			Mp3Player.play(sf);
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			String loading = context.getString(R.string.LOADING);
			progressDialog = new ProgressDialog(context);
	        progressDialog.setCancelable(false);
	        progressDialog.setMessage(loading);
	        progressDialog.show();
		}
		
		@Override
		protected void onPostExecute(final String result) {
			
			String linkBroken = context.getString(R.string.LINK_BROKEN);
			
			// isPreparing is set before prepare and cleared by the prepared callback, so if it is
			// still true and nothing plays, the source did not start.
			if(!Mp3Player.isPlaying() && Mp3Player.isPreparing){
				Toast.makeText(context, linkBroken, Toast.LENGTH_LONG).show();
				adapter.changePlayingBtnState("PAUSE");
			}
			// Runs after any toast, whether or not playback started, so the non-cancelable dialog
			// always closes.
			progressDialog.dismiss();
		}
		
	}
}
