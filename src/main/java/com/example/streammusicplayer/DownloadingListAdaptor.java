/*
 * Feeds a list view with the tracks currently downloading. It reads the list fresh from
 * MusicDownloader on every count and row request, so it always reflects the downloader's current
 * state. Each row's seek bar is handed, with this adapter and the row's cancel button, to
 * MusicDownloader, which drives the progress. The bar's change listener then mirrors that progress
 * as a percentage and copies any tag set on the bar into the ratio label.
 */
package com.example.streammusicplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.model.Music;
import com.example.utility.Logcat;
import com.example.utility.MusicDownloader;
import com.movend.downloadfreemusic.R;

import java.util.List;

public class DownloadingListAdaptor extends BaseAdapter  {

	/**
	 * Static, so the inflater passed to the most recent constructor is shared by every instance.
	 */
	private static LayoutInflater inflater=null;
	public DownloadingListAdaptor(LayoutInflater inflator ) {
		inflater = inflator;
	}

	public int getCount() {
		return MusicDownloader.getDownloadingMusic().size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Reuses convertView when one is given and inflates list_row otherwise. The listener and the
	 * downloader binding are redone on every call, so a recycled row is rebound to the track now
	 * at this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		final List<Music> data = MusicDownloader.getDownloadingMusic();
		final Music music = data.get(position);
		View vi=convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.list_row, null);
		
		final TextView downloadRatio = (TextView) vi.findViewById(R.id.lblDownloadRatio);
		final TextView downloadPercent = (TextView) vi.findViewById(R.id.lblDownloadPercent);
		final SeekBar progressBar = (SeekBar) vi.findViewById(R.id.mp3_download_progress);
		
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				downloadPercent.setText(progress + "%");

				// The tag holds whatever the downloader attached to the bar, so the ratio label
				// changes only once a tag is present.
				if (seekBar.getTag() != null) {

					downloadRatio.setText(seekBar.getTag().toString());
				}

			}
		});
		
		ImageButton cancelBtn = (ImageButton) vi
				.findViewById(R.id.mp3_download_cancel);

		Logcat.e("=======from get view" ,position + " : " + music.getMusicurl());
		
		// Passes this adapter along with the bar and the button, so MusicDownloader can update and
		// cancel this row's download.
		MusicDownloader.setProgressBarAdaptorCancelBtn(music, progressBar, this, cancelBtn);

		TextView title = (TextView) vi.findViewById(R.id.mp3_title);
		title.setText(music.getTitle());

		TextView source = (TextView) vi.findViewById(R.id.mp3_source);
		// Shows at most the first 20 characters of the URL, and Math.min keeps substring in bounds
		// for shorter URLs. For example, a 12-character URL is shown whole, followed by "...".
		String sourcetxt = music.getMusicurl().substring(0, Math.min(20, music.getMusicurl().length()));
		source.setText(vi.getContext().getString(R.string.SOURCE) + sourcetxt + "...");

		return vi;
	}
	
}
