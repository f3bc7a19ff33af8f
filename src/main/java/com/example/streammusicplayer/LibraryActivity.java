/*
 * Three-tab library screen (downloads, stored files, player) built on LibraryTabSwipeActivity.
 * Tabs are added in a fixed order, so indices 0, 1 and 2 mean downloading, memory and player. A
 * launching intent may carry a "tabNo" string and a "songIndex" int to open a tab directly with
 * PlayerService's current song index preset. The options menu hides the library entry and handles
 * share and up navigation.
 */
package com.example.streammusicplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.example.utility.Constants;
import com.example.utility.NotifyBtnHelper;
import com.movend.downloadfreemusic.R;

public class LibraryActivity extends LibraryTabSwipeActivity {

	private ShareActionProvider mShareActionProvider;
	static Button notifiCount;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent musicIntent = getIntent();
		
		String downloadtext = getString(R.string.Downloading);
		String memorytxt = getString(R.string.Memory);
		String playertxt = getString(R.string.Player);
		
		addTab(downloadtext, DownloadingListFragment.class, DownloadingListFragment.createBundle(downloadtext));
		addTab(memorytxt, MemoryListFragment.class,	MemoryListFragment.createBundle(memorytxt));
		addTab(playertxt, MusicPlayerFragment2.class, MusicPlayerFragment2.createBundle(playertxt));
		
		// tabNo is parsed with Integer.parseInt, so a non-numeric string throws
		// NumberFormatException, and songIndex defaults to 0. For example, tabNo "2" with
		// songIndex 4 opens the player tab after PlayerService.currentSongIndex is set to 4; the
		// index is set first so the tab sees it.
		if(musicIntent.getStringExtra("tabNo") != null) {
			int tabNo = Integer.parseInt(musicIntent.getStringExtra("tabNo"));
			PlayerService.currentSongIndex = musicIntent.getIntExtra("songIndex", 0);
			openTab(tabNo);
		}
	}
	/**
	 * Returns result code 100 to the caller and closes this screen.
	 */
	public void switchToTab() {
		Intent in = new Intent(this,MusicPlayerFragment2.class);
		setResult(100,in);
		finish();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home, menu);
		MenuItem item = menu.findItem(R.id.action_share);
		MenuItem libraryItem = menu.findItem(R.id.action_settings);
		// Hides the entry that opens the library, since this screen is the library.
		libraryItem.setVisible(false);
		mShareActionProvider = (ShareActionProvider) item.getActionProvider();
		
		// update notification bt status
		NotifyBtnHelper.updateStatus(menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		// The action bar's home button behaves like back.
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_share:
			String sharetext = getString(R.string.SHARE_WITH);
			String message = Constants.APP_NAME;
			String url = "https://play.google.com/store/apps/details?id=com.movend.downloadfreemusic";
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, message);
			intent.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(Intent.createChooser(intent, sharetext));
			break;
		}
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		
	}
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // The back key finishes the activity explicitly before the default key handling runs.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
	      finish(); 
	  }

	  return super.onKeyDown(keyCode, event);
	 }
}
