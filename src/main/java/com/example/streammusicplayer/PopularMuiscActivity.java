/*
 * Shows a list of popular searches and turns a typed query, a search-button tap or a tapped list
 * item into a search. The popular list is fetched in the background by PopularKeyword, which fills
 * musiclist and then hands it to the adapter. All three search routes run a search_Mp3 task, which
 * turns empty text into null and then calls fillListview to open HomeActivity with the text in the
 * "searchMusic" extra. The options menu shares a store link or opens LibraryActivity. The inflated
 * menu is kept so onResume can refresh its notify button state.
 */
package com.example.streammusicplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.example.model.Music;
import com.example.utility.AppRater;
import com.example.utility.Constants;
import com.example.utility.NotifyBtnHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.movend.downloadfreemusic.R;
import com.streammedia.library.HttpUtility;

import java.util.ArrayList;
import java.util.List;

public class PopularMuiscActivity extends SherlockActivity implements
		TextWatcher {

	private ListView listview;
	private EditText searchEdt;
	private String connectInternet;
	private GoogleAnalytics mGaInstance;
	public Tracker track;
	public AdView adview;
	private PopluarMusicAdapter popular_adapter = null;
	HttpUtility hu = new HttpUtility();
	List<Music> musiclist;
	private Menu resume_menu;
	private ImageButton btnsearch;

	@Override
	public void onStart() {
		super.onStart();
		// Sends a screen view hit. The screen name was already set on track in onCreate, which the
		// lifecycle always runs before onStart.
		track.send(MapBuilder.createAppView().build());
	}

	/**
	 * Only a null active network counts as offline. Any non-null NetworkInfo is treated as
	 * connected.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popular_muisc);

		// Check Network connection.
		if (!isNetworkConnected()) {
			// The dialog only warns the user. Setup continues, so the popular list request below
			// still runs when offline.
			showNetworkConnectDialog(this);
		}

		// app counter
		AppRater.app_launched(this);

		setTitle(R.string.app_title_name);
		mGaInstance = GoogleAnalytics.getInstance(this);
		connectInternet = getString(R.string.CONNECT_TO_INTERNET);
		// -------------------GA tracking-----------------------//
		track = mGaInstance.getTracker("UA-XXXXXXXX-X");
		// The "&cd" screen name stays on the tracker for later hits, including the app view sent
		// from onStart.
		track.set("&cd", Constants.POPULAR_SCREEN_LABEL);
		adview = new AdView(this, AdSize.BANNER, Constants.ADV_ID);
		adview.loadAd(new AdRequest());

		listview = (ListView) findViewById(R.id.listView1);
		TextView screenTitle = (TextView) findViewById(R.id.screenTitle);
		screenTitle.setText(R.string.POPULAR_SEARCH);

		searchEdt = (EditText) findViewById(R.id.search_edt);
		btnsearch = (ImageButton) findViewById(R.id.btnSearch);
		// Handles the action key on the soft keyboard.
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				
				// The toast only warns the user. The search below still runs when offline.
				if (!isNetworkConnected()) {
					Toast.makeText(PopularMuiscActivity.this, connectInternet,
							Toast.LENGTH_LONG).show();
				}
				
				// Other editor actions return false, so the default handling still applies to
				// them.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String findtext = searchEdt.getText().toString();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before the search opens HomeActivity.
					imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
					search_Mp3 searchtask = new search_Mp3(PopularMuiscActivity.this);
					searchtask.execute(findtext);
					handled = true;
				}
				return handled;
			}
		});

		// Starts with an empty list so the adapter has data before the background request
		// finishes. PopularKeyword later passes the fetched list to the adapter.
		musiclist = new ArrayList<Music>();
		PopularKeyword pk = new PopularKeyword();
		pk.execute();
		popular_adapter = new PopluarMusicAdapter(this, musiclist);
		this.listview.setAdapter(popular_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items come from popular_adapter as Music objects. The item's title becomes the
				// search text.
				Music selectmusic = (Music) listview.getItemAtPosition(position);

				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
				search_Mp3 searchtask = new search_Mp3(PopularMuiscActivity.this);
				searchtask.execute(selectmusic.getTitle());

			}
		});
		
		// Unlike the editor action, this path neither hides the keyboard nor checks the network.
		btnsearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String findtext = searchEdt.getText().toString();
				search_Mp3 searchtask = new search_Mp3(PopularMuiscActivity.this);
				searchtask.execute(findtext);
			}
		});
	}

	/**
	 * Fetches popular searches off the UI thread. The result is passed through the musiclist
	 * field, and the returned String is always null.
	 */
	private class PopularKeyword extends AsyncTask<String, String, String> {

		public PopularKeyword() {

		}

		protected String doInBackground(String... params) {

			musiclist = hu.requestPopularSearch();

			return null;
		}

		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so the adapter is updated and redrawn here.
			popular_adapter.setMusicList(musiclist);
			popular_adapter.notifyDataSetChanged();

		}
	}

	/**
	 * Carries the search text through a background step to onPostExecute, which opens HomeActivity
	 * with it.
	 */
	private class search_Mp3 extends AsyncTask<String, Void, String> {

		public search_Mp3(Context context) {
		};

		protected String doInBackground(String... params) {
			String search_Text = params[0];
			// Empty input becomes null, so "" gives a null "searchMusic" extra, while "rock"
			// passes through unchanged.
			if ("".equals(search_Text) || search_Text == null)
				search_Text = null;
			return search_Text;
		}

		protected void onPostExecute(String result) {
			fillListview(result);
		}
	}

	/**
	 * Show message when no Internet connection is found.
	 * 
	 * @param mContext
	 */
	public static void showNetworkConnectDialog(Context mContext) {
		// context indicates the 'this' pointer or the context from where it is
		// called

		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		// The builder takes the caller's context to show the dialog. The OK button only cancels
		// it.
		dialog.setTitle(R.string.NO_CONNECTION);
		dialog.setMessage(R.string.CONNECT_TO_INTERNET);
		dialog.setIcon(R.drawable.av_alert);
		dialog.setPositiveButton(R.string.OK_Caption,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		dialog.show();
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.popular_muisc, menu);

		// Refreshes the notify button state. The menu is stored so onResume can refresh it again
		// on later returns.
		NotifyBtnHelper.updateStatus(menu);
		resume_menu = menu;

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Sends a plain-text share intent through a chooser, with a subject and a store link as
		// the body.
		case R.id.action_share:
			String message = Constants.APP_NAME;
			String url = "https://play.google.com/store/apps/details?id=com.movend.downloadfreemusic";

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, message);
			share.putExtra(Intent.EXTRA_TEXT, url);
			String sharetext = getString(R.string.SHARE_WITH);
			startActivity(Intent.createChooser(share, sharetext));
			break;

		// The settings item opens LibraryActivity.
		case R.id.action_settings:
			Intent intent = new Intent();
			intent.setClass(PopularMuiscActivity.this, LibraryActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

		// Reports every item as handled, including ids that match no case.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stays null until onCreateOptionsMenu has run, so an early resume skips the refresh.
		if (resume_menu != null) {
			NotifyBtnHelper.updateStatus(resume_menu);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts HomeActivity with the search text, which may be null, in the "searchMusic" extra. The
	 * list itself is not touched.
	 */
	public void fillListview(String search_Text) {
		Intent intent = new Intent(PopularMuiscActivity.this,
				HomeActivity.class);
		intent.putExtra("searchMusic", search_Text);
		startActivity(intent);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
