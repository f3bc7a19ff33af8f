package com.example.streammusicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.movend.downloadfreemusic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment activity with an action-bar tab and a swipeable page for each addTab; selecting a tab
 * shows its page and swiping to a page selects its tab. The home button shows as up.
 */
public class LibraryTabSwipeActivity extends SherlockFragmentActivity implements
		ActionBar.TabListener, ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private final List<Class<? extends Fragment>> tabClasses = new ArrayList<Class<? extends Fragment>>();
	private final List<Bundle> tabArgs = new ArrayList<Bundle>();

	private final FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			return Fragment.instantiate(LibraryTabSwipeActivity.this,
					tabClasses.get(position).getName(), tabArgs.get(position));
		}

		@Override
		public int getCount() {
			return tabClasses.size();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewPager = new ViewPager(this);
		mViewPager.setId(R.id.pager);
		setContentView(mViewPager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	public void addTab(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
		tabClasses.add(fragmentClass);
		tabArgs.add(args);
		mPagerAdapter.notifyDataSetChanged();
		ActionBar actionBar = getSupportActionBar();
		actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
	}

	public void openTab(int position) {
		getSupportActionBar().setSelectedNavigationItem(position);
	}

	/**
	 * Shows the player, the last tab, playing the song at songIndex of the scanned folder; a null
	 * index, a file the scan did not list, only shows the player.
	 */
	public void openPlayerTab(Integer songIndex) {
		openTab(tabClasses.size() - 1);
		if (songIndex != null) {
			Mp3Player2.play(songIndex);
		}
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition(), false);
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onPageSelected(int position) {
		getSupportActionBar().setSelectedNavigationItem(position);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
