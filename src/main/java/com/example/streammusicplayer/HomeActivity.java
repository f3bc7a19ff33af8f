/*
 * Search screen: it takes a first query from the launching intent, runs it through HttpUtility on
 * a background task, and shows the results with MusicSearchAdapter2. HttpUtility's page number is
 * the shared paging state. A new query resets it to 1, scrolling near the end advances it, and
 * searchingMusic either replaces the list (page 1) or appends to the kept lastList (later pages).
 * The screen also starts analytics and a banner ad, binds the player service on resume and unbinds
 * it on destroy, and offers menu actions that open the library or share a store link.
 */
package com.example.streammusicplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.example.model.Music;
import com.example.utility.Constants;
import com.example.utility.MusicDownloader;
import com.example.utility.NotifyBtnHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.movend.downloadfreemusic.R;
import com.streammedia.library.HttpUtility;

import java.util.List;

public class HomeActivity extends SherlockActivity implements
		TextWatcher, AbsListView.OnScrollListener {

	public AdView adview;
	public Tracker track; 
	  private GoogleAnalytics mGaInstance;
	  
	  /**
	   * Sends a screen view each time the activity becomes visible; track is assigned in onCreate,
	   * which always runs before onStart.
	   */
	  @Override
		public void onStart() {
		    super.onStart();	    
		    track.send(MapBuilder.createAppView().build());
		  }
		  @Override	  
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	  
		    setContentView(R.layout.activity_home);	    
		    mGaInstance = GoogleAnalytics.getInstance(this);
		    track = mGaInstance.getTracker("UA-XXXXXXXX-X");
		    track.set("&cd",Constants.SearchResult_SCREEN_LABEL);
		     
		    adview = new AdView(this, AdSize.BANNER,
					"YOUR_ADMOB_PUBLISHER_ID");
			adview.loadAd(new AdRequest());	
			// Must run after setContentView, because it looks up views inside activity_home.
			initializeHomeScreen();				

	}
	HttpUtility hu = new HttpUtility();
	List<Music> musiclist;
	List<Music> search_musiclst;
	private ListView listview;
	Boolean popluarLstview = false;
	private EditText searchEdt;
	private ImageButton btnsearch;
	/**
	 * adapter, searchtext and lastList are static, so they outlive any single activity instance.
	 */
	private static MusicSearchAdapter2 adapter = null;
	String musicResulttitle ;
	String musicNoResulttitle;
	private static String searchtext = null;
	private TextView listviewtitle;
	/**
	 * Endless-scroll bookkeeping: a fetch starts when the last visible row is within
	 * visibleThreshold rows of the end. previousTotal records the item count after the last load,
	 * and loading blocks new requests until the list has grown.
	 */
	private int visibleThreshold = 5;
    private int previousTotal = 0;
    private boolean loading = true;
    
    private Menu resume_menu;
    
	/**
	 * Runs one search request off the main thread while a non-cancelable progress dialog is shown,
	 * then hands the results to searchingMusic on the main thread.
	 */
	private class searchMusciMp3 extends AsyncTask<String, Void, List<Music>> {

		ProgressDialog progressDialog;
		private Context context;

		public searchMusciMp3(Context context) {
			this.context = context;
		}

		@Override
		protected List<Music> doInBackground(String... params) {
			String search_Text = params[0];
			if (search_Text != null && !search_Text.equals("")) {
				// The result is also kept in search_musiclst before it is returned to
				// onPostExecute.
				search_musiclst = hu.requestHttp(search_Text);
				return search_musiclst;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			String loadingtext = context.getString(R.string.LOADING);
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(loadingtext);
			progressDialog.show();
			return;
		}

		@Override
		protected void onPostExecute(List<Music> result) {
			// A null result, such as from a null query, leaves the list unchanged; the dialog is
			// dismissed either way.
			if (result != null) {
				searchingMusic(result);
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Uses the parent activity when this one is embedded in another, otherwise this activity
	 * itself.
	 */
	private Context getDialogContext() {
		Context context;
		if (getParent() != null)
			context = getParent();
		else
			context = this;
		return context;
	}
	/**
	 * The query whose paging is in progress; comparing new text against it decides whether the
	 * page counter resets to 1.
	 */
	private String husearchText = "";

	private void searchingMusic(List<Music> searchlist) {
		
		
		
		// Page 1 replaces the list, sets the title and starts the endless-scroll bookkeeping again;
		// later pages append to lastList and rebuild the adapter. For example, after page 2
		// arrives, lastList holds page 1's rows followed by page 2's, and the list is positioned
		// with row 21 at the top (row 41 after page 3, the last row after an empty page).
		if (hu.getPage() == 1) {
			previousTotal = 0;
			loading = true;
			if (searchlist.size() == 0 && searchtext != null) {
				listviewtitle.setText(musicNoResulttitle + searchtext);
			} else {
				String editsearch = searchEdt.getText().toString();
				if (editsearch != null && editsearch != "") {
					listviewtitle.setText(musicResulttitle + searchtext);
				}
				
			}
			// lastList refers to the page-1 list object itself, so later addAll calls grow that
			// same list.
			lastList = searchlist;
			adapter = new MusicSearchAdapter2(getDialogContext(),searchlist);
			listview.setAdapter(adapter);
		}else if(hu.getPage() > 1){
			lastList.addAll(searchlist);
			adapter = new MusicSearchAdapter2(getDialogContext(),lastList);
			listview.setAdapter(adapter);
			listview.setSelectionFromTop(Math.min(lastList.size() - searchlist.size() + 1, lastList.size() - 1), 0);
		}
	}
	private static List<Music>  lastList ;
	private void initializeHomeScreen() {
		
		listview = (ListView)findViewById(R.id.listView1);
		listview.setOnScrollListener(this);
		searchEdt = (EditText)findViewById(R.id.search_edt);
		btnsearch = (ImageButton)findViewById(R.id.btnSearch);
		listviewtitle = (TextView)findViewById(R.id.screenTitle);
		musicResulttitle = getString(R.string.RESULT_FOR);
		musicNoResulttitle = getString(R.string.NO_RESULT_FOR); 
		// The "searchMusic" extra is null for an empty search, which searches for nothing.
		searchtext = getIntent().getStringExtra("searchMusic");
		searchMusciMp3 searchtask = new searchMusciMp3(HomeActivity.this);
		searchtask.execute(searchtext);
		if(searchtext == null || !searchtext.equals(husearchText)){
			husearchText = searchtext;
			hu.setPage(1);
		}
		// The keyboard's search action always resets paging to page 1, even for the same text. The
		// button resets only when the text changed. Returning true consumes only
		// IME_ACTION_SEARCH.
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchtext = searchEdt.getText().toString();
					husearchText = searchtext;
					hu.setPage(1);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
					searchMusciMp3 searchtask = new searchMusciMp3(
							HomeActivity.this);
					searchtask.execute(searchtext);
					listviewtitle.setText(musicResulttitle + searchtext);
					handled = true;
				}

				return handled;
			}
		});

		btnsearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				searchtext = searchEdt.getText().toString();
				if(!searchtext.equals(husearchText)){
					husearchText = searchtext;
					hu.setPage(1);
				}
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
				searchMusciMp3 searchtask = new searchMusciMp3(
						HomeActivity.this);
				searchtask.execute(searchtext);
				listviewtitle.setText(musicResulttitle + searchtext);
			}
		});

		// Hands this activity to MusicDownloader.
		MusicDownloader.setActivity(HomeActivity.this);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home, menu);
		// Refreshes the notification button state, and the menu is kept in resume_menu so onResume
		// can refresh it again.
		NotifyBtnHelper.updateStatus(menu);
		this.resume_menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		String sharetext;
		switch (item.getItemId()) {
		case R.id.action_settings:
			
				intent = new Intent();
			    intent.setClass(HomeActivity.this, LibraryActivity.class);    
			    // Passes the current query along to the library screen.
			    intent.putExtra("searchMusic", searchtext);
			    startActivity(intent);
			    break;
		case R.id.action_share:
			sharetext = getString(R.string.SHARE_WITH);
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
	protected void onResume() {
		super.onResume();
		if(resume_menu != null){
			NotifyBtnHelper.updateStatus(resume_menu);
		}
		// When nothing is playing, the search list's play button gets its paused look, and the
		// player service is bound if it is not already.
		if(!Mp3Player.isPlaying()) {
			if(adapter != null)
				adapter.changePlayingBtnState("PAUSE");
		}
		if(!Mp3Player.mBound) {
			Mp3Player.bindService(this);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Mp3Player.unBindService();
	}
	public void afterTextChanged(Editable arg0) {
		
	}
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}
	
	public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
		
	}

	
	/**
	 * Trace: loading starts true and previousTotal at 0. The first results give totalItemCount 20
	 * > 0, so loading becomes false, previousTotal becomes 20 and the page becomes 2. With 7 rows
	 * visible from row 8, 20 - 7 = 13 <= 8 + 5, so a search for husearchText runs and loading
	 * stays true until the list grows past 20.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		int currentPage = hu.getPage();
		
		if (loading) {
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage = currentPage + 1;
				hu.setPage(currentPage);
			}
		}
		if (!loading
				&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			// Near the end of the list: load the next page of results
			if (husearchText != null) {
				searchMusciMp3 searchtask = new searchMusciMp3(
						HomeActivity.this);
				searchtask.execute(husearchText);
			}
			loading = true;
		}

	}

	
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}
}
