package com.example.utility;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.model.Music;
import com.example.streammusicplayer.DownloadingListAdaptor;
import com.example.streammusicplayer.Mp3Player2;
import com.example.streammusicplayer.PlayerService;
import com.example.streammusicplayer.SongsManager;
import com.movend.downloadfreemusic.R;
import com.streammedia.library.ConcurrentAsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** A background thread for download mp3 music file. */
public class MusicDownloader extends AsyncTask<String, String, String> {
	private String fileUrl;
	public static String downloadDir = Environment.getExternalStorageDirectory()+"/Music/";
	/**
	 * Keyed by music URL; an entry is present only while that URL is downloading, so isDownloading
	 * and the badge count read this map.
	 */
	private static HashMap<String, Music> downloading = new HashMap<String, Music>();
	/**
	 * Keyed by Music and holding the task that downloads it; entries can outlive the download and
	 * are cleared by removeFinishedMusicDownloadProgress or the next downloadMusic call.
	 */
	public static HashMap<Music, MusicDownloader> downloadProgress = new HashMap<Music, MusicDownloader>();

	private ProgressBar progressBar;
	/**
	 * Static, so one badge button and one activity are shared by every download task.
	 */
	private static Button downloadCountBtn;
	private static Activity activity;
	private ImageButton cancelBtn;
	private ImageView cancelBtnvw; 
	private DownloadingListAdaptor adaptor;
	private String songtitle;
	
	private MusicDownloader() {
		super();
	}
	private MusicDownloader(String fileUrl, String songtitle) {
		super();
		this.fileUrl = fileUrl;
		this.songtitle = songtitle;
	}
	
	
	public static List<Music> getDownloadingMusic() {
		return new ArrayList<Music>(downloading.values());
	}

	/**
	 * This function returns whether the given url is being downloaded.
	 * @param url of the music
	 * @return boolean is Downlading.
	 */
	public static boolean isDownloading(String url) {
		return downloading.get(url) != null;
	}

	/**
	 * This methods sets the btn which displays number of download.
	 * @param Button is provided as a parameter
	 */
	public static void setDownloadCountBtn(Button button){
		downloadCountBtn = button;
	}
	/**
	 * This method sets the caller activity.
	 * @param Activity is provided as a parameter
	 */
	public static void setActivity(Activity callerActivity) {
		activity = callerActivity;
	}
	/**
	 * Removes the progress entries of music that is no longer being downloaded.
	 */
	public static void removeFinishedMusicDownloadProgress() {
		// The list is built from the progress map, so entries whose URL is no longer downloading
		// are found and removed.
		List<Music> musicList = new ArrayList<Music>(downloadProgress.keySet());
		for (Music music : musicList) {
			if(downloading.get(music.getMusicurl()) == null) {
				downloadProgress.remove(music);
			}
		}
	}
	/**
	 * Throws NullPointerException when the music has no downloader entry; the caller must check
	 * first.
	 */
	public static void setProgressBarAdaptorCancelBtn(Music music, ProgressBar progressBar, DownloadingListAdaptor adaptor, ImageButton cancelBtn){
		downloadProgress.get(music).setProgressBarAdaptor(progressBar, adaptor,cancelBtn);
	}
	public static void setProgressBarAdaptorCancelBtn(Music music,  ImageView cancelBtnvw){
		if(music!=null){
			try {
				downloadProgress.get(music).setProgressBarAdaptor(cancelBtnvw);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @param Music
	 * this function starts an asynctask which downloads the file from the music url
	 * and updates the download count button.
	 */
	public static void downloadMusic(Music music) {
		try{
			Music m = downloading.get(music.getMusicurl());
			// A progress entry without a matching downloading entry is stale, so it is dropped
			// before a new task is started.
			if(m== null && downloadProgress.get(music) != null) {
				downloadProgress.remove(music);
			}
			// A new task starts unless the URL is already downloading and still has a live task,
			// so repeated taps do not start duplicate downloads.
			if(m== null || downloadProgress.get(music) == null) {
				downloading.put(music.getMusicurl(), music);
				MusicDownloader downloader = new MusicDownloader(music.getMusicurl(), music.getTitle());
				downloadProgress.put(music, downloader);
				// Runs on a concurrent executor so several downloads proceed in parallel rather
				// than one at a time.
				ConcurrentAsyncTask.execute(downloader);
				Logcat.e("======Download Called============",music.getMusicurl());
				if (downloadCountBtn != null) {
					if(MusicDownloader.getDownloadingMusic().size() >0){
						String count = downloading.size()+"";
						downloadCountBtn.setText(count);
						downloadCountBtn.setBackgroundColor(Color.RED);
						downloadCountBtn.setTextColor(Color.WHITE);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * @param Music
	 * this function stops the given music's MusicDownloader and removes
	 * the music from the downloading list.
	 */
	public static void cancelDownloadMusic(Music music){
		if(music!=null){
			try {
				// A music with no downloader makes get return null; the resulting exception is
				// caught and only printed.
				downloadProgress.get(music).downloadFinish(music.getMusicurl());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @param String
	 * this function remove the download from downloading hashmap and refresh memory player.
	 * 
	 */
	public void downloadFinish(String url){
		cancel(true);
		try {
			// After a download finishes, the player gets a valid index once there is at least one
			// song.
			if (PlayerService.currentSongIndex == -1
					&& Mp3Player2.getSongList().size() > 0) {
				PlayerService.currentSongIndex = 0;
			}
			// The memory playlist is rebuilt only when it is showing the download folder, so the
			// new file appears in it.
			if (SongsManager.lastDir != null
					&& new File(SongsManager.lastDir).getPath()
					.equals(new File(MusicDownloader.downloadDir).getPath())) {
				SongsManager.refrestMemoryPlayLst();
			}
			downloading.remove(url);
			Logcat.e("Music download Finish", getDownloadingMusic().size() + "");
			if (adaptor != null) {
				adaptor.notifyDataSetChanged();
			}
			if(cancelBtnvw!= null){
				cancelBtnvw.setTag(R.drawable.av_downloadbtn);
				cancelBtnvw.setImageResource(R.drawable.av_downloadbtn);
			}
			if (downloadCountBtn != null && MusicDownloader.getDownloadingMusic().size() > 0) {
				String count = downloading.size() + "";
				downloadCountBtn.setText(count);
				downloadCountBtn.setBackgroundColor(Color.RED);
				downloadCountBtn.setTextColor(Color.WHITE);
			} else if (downloadCountBtn != null) {
				downloadCountBtn.setBackgroundColor(Color.BLACK);
				downloadCountBtn.setTextColor(Color.BLACK);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void setProgressBarAdaptor(ProgressBar progressBar, DownloadingListAdaptor adaptor, ImageButton cancelBtn) {
		this.progressBar = progressBar;
		// Restores progress already made when a list row is rebound to a running task.
		this.progressBar.setProgress(getProgress());
		this.adaptor = adaptor;
		this.cancelBtn = cancelBtn;
		this.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling calls downloadFinished, which stops the task and clears its map
				// entry.
				downloadFinished();
			}
		});
	}
	public void setProgressBarAdaptor(ImageView cancelBtnvw){
		this.cancelBtnvw= cancelBtnvw;
	}

	private int progress = 0;

	public int getProgress() {
		return progress;
	}

	SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
	String name="";
	Date now = new Date();
	long total;
	long lenghtOfFile;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Downloading file in background thread.
	 * @return the file url, or null when the download failed
	 * 
	 */
	@Override
	protected String doInBackground(String... f_url) {
		InputStream input = null;
		OutputStream output = null;
		File target = null;
		try {
			URL url = new URL(fileUrl);
			URLConnection conection = url.openConnection();
			conection.connect();
			// -1 when the server sends no length; then no percentage is known and 0 is published.
			lenghtOfFile = conection.getContentLength();
			File file = new File(downloadDir);
			if (!file.exists()) {
				file.mkdir();
			}
			// A second stream is opened from the URL; the connected connection above is used only
			// for the length.
			input = new BufferedInputStream(url.openStream());
			// strip any mp3 marks from the title before adding the extension
			name = songtitle.replace(".mp3", "").replace(".MP3", "")
					.replace("MP3", "").replace("mp3", "").replace(" mp3", "").trim() + ".mp3";
			target = new File(file, name);
			// Refuses a title that resolves outside the download folder, such as one holding
			// "../", before any file is written.
			if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
				input.close();
				throw new IOException("Invalid file name: " + name);
			}
			output = new FileOutputStream(target);
			Logcat.e("===============externalStor File=====",file + "/"+ name);
			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				// A cancelled download stops here, and the catch below removes its partial file.
				if (isCancelled())
					throw new IOException("Download cancelled");
				total += count;
				// Example: 512000 bytes of 1024000 publishes "50".
				publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0));
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			return fileUrl;
		} catch (Exception e) {
			Logcat.e("Error: ", e.getMessage());
			// A failed or cancelled download closes its streams and leaves no partial file.
			try {
				if (input != null)
					input.close();
				if (output != null) {
					output.close();
					target.delete();
				}
			} catch (IOException closing) {
				closing.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Updating progress bar
	 * 
	 */
	protected void onProgressUpdate(String... progress) {
		// Stored so a progress bar attached later can start from the current value.
		this.progress = Integer.parseInt(progress[0]);
		if (progressBar != null) {
			progressBar.setProgress(Integer.parseInt(progress[0]));
			progressBar.setTag(Utilities.readableFileSize(total)+"/"+Utilities.readableFileSize(lenghtOfFile));
		}
	}

	/**
	 * After completing background task a broken link or a failed
	 * download is reported and the download is marked as finished.
	 * 
	 * **/
	@Override
	protected void onPostExecute(String fileUrl) {
		try {
			String downloadfilesize= Utilities.readableFileSize(total);
			String downloadlinkBroken=activity.getApplicationContext().getString(R.string.DOWNLOAD_LINK_BROKEN);
			// A length of 0, as when the connection failed, gives 0 percent, not a division by zero.
			int percentage=lenghtOfFile == 0 ? 0 : (int) ((total * 100) / lenghtOfFile);

			if(downloadfilesize.equals("0.0B")&& percentage==100		){
				Logcat.e("===downloadfilesize==0.0B==percentage=100====","");
			}
					// Zero percent, or a download that failed on the way (no url back), is shown to
					// the user as a broken link.
					if(percentage==0 || fileUrl == null){
						Toast.makeText(activity.getApplicationContext(), downloadlinkBroken , Toast.LENGTH_SHORT).show();

					}
			downloadFinished();
			if (adaptor != null) {
				// When an adaptor is attached, downloadFinished runs a second time; the map
				// removals are harmless to repeat.
				downloadFinished();
			}	
		
		} catch (Exception e) {
			e.printStackTrace();

		}
	}	
	public void downloadFinished() {
		// Cancelling from onPostExecute has no effect because the task is already done; from the
		// cancel button it interrupts the background loop.
		cancel(true);
		downloading.remove(fileUrl);
		if (adaptor != null) {
			adaptor.notifyDataSetChanged();
		}
		if(cancelBtnvw!= null){
			cancelBtnvw.setTag(R.drawable.av_downloadbtn);
			cancelBtnvw.setImageResource(R.drawable.av_downloadbtn);
		}
		if (downloadCountBtn != null && MusicDownloader.getDownloadingMusic().size() >0) {
			String count = downloading.size()+"";
			downloadCountBtn.setText(count);
			downloadCountBtn.setBackgroundColor(Color.RED);
			downloadCountBtn.setTextColor(Color.WHITE);
		}else if (downloadCountBtn != null) {
			downloadCountBtn.setBackgroundColor(Color.BLACK);
			downloadCountBtn.setTextColor(Color.BLACK);
		}
		// downloadProgress is keyed by Music, so this task's entry is found by its value.
		downloadProgress.values().remove(this);
		Logcat.e("Download URL remove", "");
		if (PlayerService.currentSongIndex == -1
				&& Mp3Player2.getSongList().size() > 0) {
			PlayerService.currentSongIndex = 0;
		}
		if (SongsManager.lastDir != null
				&& new File(SongsManager.lastDir).getPath()
				.equals(new File(MusicDownloader.downloadDir).getPath())) {
			SongsManager.refrestMemoryPlayLst();
		}
	}

}
