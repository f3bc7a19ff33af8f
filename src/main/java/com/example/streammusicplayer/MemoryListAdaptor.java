/*
 * Browses storage folders for audio files. Position 0 of files is treated as the folder being
 * shown and later entries as its contents, all taken from SongsManager. The header row can go up a
 * level or make the folder the default, directory rows open themselves, and .mp3 rows open the
 * player tab. Every navigation replaces files and calls notifyDataSetChanged, so that list is the
 * state all row listeners share.
 */
package com.example.streammusicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.utility.Logcat;
import com.movend.downloadfreemusic.R;

import java.io.File;
import java.util.List;

public class MemoryListAdaptor extends BaseAdapter {

	Context context = null;
	List<File> files;

	/**
	 * cont must be a LibraryActivity, because file rows cast it to open the player tab; the first
	 * listing comes from the saved default folder.
	 */
	public MemoryListAdaptor(LayoutInflater inflator, Context cont) {
		
		
		inflater = inflator;
		files = SongsManager.getDefaultMemoryPlayFiles(cont);
		context = cont;
		
	}
	private ImageButton playingBtn;

	/**
	 * Does nothing while playingBtn is null.
	 */
	public void changePlayingBtnState(String cmd){
		this.changePlayingBtnState(cmd,playingBtn);
	}
	/**
	 * "PLAY" shows the pause icon and "PAUSE" shows the play icon. The tag mirrors the drawable so
	 * the current state can be read back, and other commands or a null button are ignored.
	 */
	public static void changePlayingBtnState(String cmd,ImageButton btn){
		
		if(cmd.equals("PLAY") && btn != null){
			btn.setTag(R.drawable.av_pause);
			btn.setImageResource(R.drawable.av_pause);
		}else if(cmd.equals("PAUSE") && btn != null){
			btn.setTag(R.drawable.av_play);
			btn.setImageResource(R.drawable.av_play);
		}
	}
	
	public void updateAdaptor(List<File> updatelst) {
		files = updatelst;
		notifyDataSetChanged();
	}

	private static LayoutInflater inflater=null;

	public int getCount() {
		return files.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Files not ending in .mp3 hide the play button; the check ignores case, so "Song.MP3" counts.
	 * A click pauses any playing track, then opens the player tab at the index SongsManager gives
	 * for the path.
	 */
	private void initFileRowView(View vi,final File file, File parentFile){
		TextView fileName = (TextView) vi.findViewById(R.id.memory_text);
		fileName.setText(file.getName());
		
		ImageButton playBtn = (ImageButton) vi.findViewById(R.id.memory_play);

		if (!file.getName().toLowerCase().endsWith(".mp3"))	{
			playBtn.setVisibility(View.INVISIBLE);
		}
		else {
			playBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(Mp3Player.isPlaying() == true){
						Mp3Player.pause();
					}					
					((LibraryActivity)context).openPlayerTab(SongsManager.getSongIndex(file.getPath()));
				}
			});

		}
	}
	
	/**
	 * Row 0 shows its full path, and other rows show their path with row 0's path removed. For
	 * example, "/sdcard/Music/Rock" under "/sdcard/Music" shows "/Rock".
	 */
	private void initDirRowView(final int position, View vi, final File file,final File parentFile){
		
		TextView fileName = (TextView) vi.findViewById(R.id.memory_text);
		if(position != 0){
			fileName.setText(file.getPath().replace(parentFile.getPath(), ""));
		}else{
			fileName.setText(file.getPath());
		}
		
		
		if(position != 0){
			fileName.setOnClickListener(new View.OnClickListener() {
				String path = file.getPath();
				
				public void onClick(View v) {	
					// Loads the clicked folder's contents into files and redraws the list.
					files = SongsManager.getMemoryPalayFiles(path);
					MemoryListAdaptor.this.notifyDataSetChanged();
				}
			});
		}else{
			
			ImageButton backBtn = (ImageButton) vi.findViewById(R.id.btn_dir_back);
			Button setDirBtn = (Button) vi.findViewById(R.id.btn_set_default);
			
			String defaultDir = SongsManager.getDefaultDir(context);
			
			File headerDir = new File(fileName.getText().toString());
			File rootDir = new File(SongsManager.ROOT_DIR);
			
			// The back button is hidden when the header folder is SongsManager.ROOT_DIR, so it is
			// not offered at that root.
			if(headerDir.getPath().equals(rootDir.getPath())){
				backBtn.setVisibility(View.INVISIBLE);
			}
			 
			backBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {		
					Logcat.e("=====parent path" , new File(fileName.getText().toString()).getParent());
					// Loads the header folder's parent into files and redraws.
					files = SongsManager.getMemoryPalayFiles(new File(fileName.getText().toString()).getParent());
					MemoryListAdaptor.this.notifyDataSetChanged();
				}
			});
			
			// Set-default is hidden when this folder already is the default, and it hides itself
			// again after a click stores it.
			if(defaultDir.equals(fileName.getText().toString())){
				setDirBtn.setVisibility(View.INVISIBLE);
			}
			
			setDirBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					SongsManager.setDefaultDir(context,fileName.getText().toString());					
					setDirBtn.setVisibility(View.INVISIBLE);					
				}
			});

		}
	}
	
	/**
	 * A fresh view is inflated for every file or folder row, because the three row layouts differ,
	 * so convertView is not reused for them.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		File file = files.get(position);
		File parentFile = files.get(0);
		
		View vi=convertView;
		
		if(file.isFile()){
			vi = inflater.inflate(R.layout.list_memory_row, null);
		}else if(file.isDirectory()){
			if(position != 0){
				vi = inflater.inflate(R.layout.list_memory_dir_row_nobutton, null);
			}else{
				vi = inflater.inflate(R.layout.list_memory_dir_row, null);
			}
		}		
		

		if(file.isFile()){
			initFileRowView(vi, file, parentFile);
		}else if(file.isDirectory()){
			initDirRowView(position, vi, file, parentFile);
		}

		return vi;
	}
}
