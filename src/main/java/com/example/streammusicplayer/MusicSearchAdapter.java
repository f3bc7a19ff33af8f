/*
 * Backs a list view of search results, where each row shows a title, a shortened source URL and a
 * download button that starts or cancels a MusicDownloader transfer. Rows reuse a ViewHolder
 * stored in the view's tag. Row contents come from listmusicOrigin, a separate list filled at
 * construction, while getCount, getItem and getItemId use the list that was passed in. The row's
 * play button has an empty listener.
 */
package com.example.streammusicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.model.Music;
import com.example.utility.Logcat;
import com.example.utility.MusicDownloader;
import com.movend.downloadfreemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class MusicSearchAdapter extends BaseAdapter {
	Context mcontext;
	LayoutInflater mInflater;
	List<Music> musiclist = null;
	/**
	 * Filled once in the constructor from musiclist. Later changes to musiclist do not reach this
	 * list.
	 */
	ArrayList<Music> listmusicOrigin;
	ImageView playingBtn;
	/**
	 * Overwritten by every getView call.
	 */
	ViewHolder holder = null;
	String musicsource = "";
	Boolean isDownload = false;
	/**
	 * Gains one entry per distinct holder and is never emptied here.
	 */
	ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
	

	public MusicSearchAdapter(Context context, List<Music> musicList) {

		mcontext = context;
		this.musiclist = musicList;
		mInflater = LayoutInflater.from(mcontext);
		listmusicOrigin = new ArrayList<Music>();
		listmusicOrigin.addAll(musiclist);
	}

	public class ViewHolder {
		TextView musictitle;
		TextView musicsource;
		ImageView playmusic;
		ImageView downloadmusic;
		TextView listviewTitle;
		ProgressBar mProgress;

		Node node;
	}

	public void changePlayingBtnState(String cmd) {
		changePlayingBtnState(cmd, playingBtn);
	}

	/**
	 * @param cmd
	 *            "PLAY" or "PAUSE"
	 * @param btn
	 *            Image button need to change state
	 */
	public static void changePlayingBtnState(String cmd, ImageView btn) {

		// "PLAY" shows the pause icon and "PAUSE" shows the play icon. The tag holds the same
		// resource id so it can be compared later. Any other command, or a null button, changes
		// nothing.
		if (cmd.equals("PLAY") && btn != null) {
			btn.setTag(R.drawable.av_pause);
			btn.setImageResource(R.drawable.av_pause);
		} else if (cmd.equals("PAUSE") && btn != null) {
			btn.setTag(R.drawable.av_play);
			btn.setImageResource(R.drawable.av_play);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// When convertView is reused, this new holder is replaced by the one in its tag.
		holder = new ViewHolder();
		LayoutInflater mInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, null);

			holder.musictitle = (TextView) convertView
					.findViewById(R.id.music_title_txt);
			holder.musicsource = (TextView) convertView
					.findViewById(R.id.music_source_txt);
			holder.playmusic = (ImageView) convertView
					.findViewById(R.id.palymusic);

			holder.downloadmusic = (ImageView) convertView
					.findViewById(R.id.downloadmusic); 
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each row's holder is kept once; a recycled row's holder is already there.
		if (!holders.contains(holder))
			holders.add(holder);
		final Music music = listmusicOrigin.get(position);
		holder.musictitle.setText(music.getTitle());
		String first_string = "", suffix = "m...";

		musicsource = music.getMusicurl();
		// Keeps at most 20 characters, so a shorter url is shown whole.
		first_string = musicsource.substring(0, Math.min(20, musicsource.length()));

		// The tag and icon follow the download state, so a recycled row keeps its cancel state.
		int downloadIcon = MusicDownloader.isDownloading(musicsource) ? R.drawable.navigation_cancel
				: R.drawable.av_downloadbtn;
		holder.downloadmusic.setTag(downloadIcon);
		holder.downloadmusic.setImageResource(downloadIcon);
		// A 30-character URL shows as "Source " plus its first 20 characters plus "m...", while an
		// 8-character URL appears whole before "m...".
		holder.musicsource.setText("Source " + first_string + suffix);

		holder.playmusic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Captured as a final local so the listener keeps this row's view even after the holder
		// field changes.
		final ImageView downloadvw = holder.downloadmusic;
		holder.downloadmusic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int imageResource;
				/**
				 * Toggles between starting the download (icon becomes cancel)
				 * and cancelling it (icon becomes download).
				 */
				if (downloadvw.getTag().equals(R.drawable.av_downloadbtn)) {

					MusicDownloader.downloadMusic(music);
					Logcat.e("Music Download", music.getTitle());
					imageResource = R.drawable.navigation_cancel;
					downloadvw.setTag(R.drawable.navigation_cancel);

				} else {
					downloadvw.setTag(R.drawable.av_downloadbtn);
					MusicDownloader.cancelDownloadMusic(music);
					Logcat.e("Music Cancel", music.getTitle());
					imageResource = R.drawable.av_downloadbtn;

				}

				// Runs after either branch, so MusicDownloader receives the view in its new state.
				MusicDownloader.setProgressBarAdaptorCancelBtn(music, downloadvw);

				((ImageView) v).setImageResource(imageResource);

			}
		});

		return convertView;
	}

	@Override
	public int getCount() {

		return musiclist.size();
	}

	@Override
	public Object getItem(int item) {

		return musiclist.get(item);

	}

	@Override
	public long getItemId(int position) {

		// indexOf returns the first equal item, so equal items at 0 and 2 both get id 0.
		return musiclist.indexOf(getItem(position));
	}

}
