/*
 * Adapter that lists Music items for a list view, showing each item's title in a row. The row's
 * TextView is cached in a ViewHolder stored as the view's tag. The constructor also copies the
 * initial list into listmusicOrigin, which setMusicList leaves unchanged.
 */
package com.example.streammusicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.Music;
import com.movend.downloadfreemusic.R;

import java.util.ArrayList;
import java.util.List;

public class PopluarMusicAdapter extends BaseAdapter {
	Context mcontext = null;
	LayoutInflater mInflater;
	List<Music> musiclist = null;
	ArrayList<Music> listmusicOrigin;

	public PopluarMusicAdapter(Context context, List<Music> musicList) {
		mcontext = context;
		musiclist = musicList;
		mInflater = LayoutInflater.from(mcontext);
		// listmusicOrigin is a separate ArrayList holding the same items, so later changes to the
		// passed list don't reach it.
		listmusicOrigin = new ArrayList<Music>();
		listmusicOrigin.addAll(musiclist);
	}

	/**
	 * Swaps the shown list; the view picks up the change once notifyDataSetChanged is called.
	 */
	public void setMusicList(List<Music> musicList) {
		musiclist = musicList;
	}

	public class ViewHolder {
		TextView musickeyword;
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
		// Returns the index of the first element equal to this item, so duplicate items share the
		// first one's ID.
		return musiclist.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled row already carries its holder, so findViewById runs only when a row is first
		// inflated.
		if (view == null) {
			view = mInflater.inflate(R.layout.activity_popluar_music_adapter, null);
			holder = new ViewHolder();

			holder.musickeyword = (TextView) view.findViewById(R.id.music_keyword_txt);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Music currentmusic = (Music) getItem(position);
		holder.musickeyword.setText(currentmusic.getTitle());
		return view;
	}
}
