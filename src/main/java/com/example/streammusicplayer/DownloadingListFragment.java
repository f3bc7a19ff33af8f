package com.example.streammusicplayer;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

/**
 * The library's first tab: the downloads that are running, fed by DownloadingListAdaptor.
 */
public class DownloadingListFragment extends ListFragment {

	public static Bundle createBundle(String screenName) {
		Bundle b = new Bundle();
		b.putString("Downloading", screenName);
		return b;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new DownloadingListAdaptor(getActivity().getLayoutInflater()));
	}
}
