package com.example.streammusicplayer;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import java.io.File;
import java.util.List;

/**
 * The library's second tab: the folders and mp3 files of the default folder, fed by
 * MemoryListAdaptor. refreshAdapter shows a new listing, as after a finished download.
 */
public class MemoryListFragment extends ListFragment {

	private static MemoryListAdaptor adaptor;

	public static Bundle createBundle(String screenName) {
		Bundle b = new Bundle();
		b.putString("Memory", screenName);
		return b;
	}

	/**
	 * Ignores null, which comes when no folder was scanned yet.
	 */
	public static void refreshAdapter(List<File> files) {
		if (adaptor != null && files != null) {
			adaptor.updateAdaptor(files);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adaptor = new MemoryListAdaptor(getActivity().getLayoutInflater(), getActivity());
		setListAdapter(adaptor);
	}
}
