/*
 * Hosts the library tabs: a ViewPager of six child fragments under a tab strip, with the fragment
 * list and the title list matched by index. The selected page is written to MusicSortSettings on
 * every selection and read back when the view is built. It is also saved to and restored from the
 * state bundle under "pager_index". Resuming asks the main activity to refresh its tabs.
 */
package com.prisario.music.activity.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.adapter.LibraryPagerAdapter;
import com.prisario.music.activity.ActivityMain;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.util.MusicSortSettings;
import com.prisario.music.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	private ViewPager pager;

	public final void onPageSelected(int position) {
		// Storing each selection lets the next onCreateView reopen the last visited tab.
		MusicSortSettings.getInstance().setLibraryPage(position);
	}

	/**
	 * OnPageChangeListener requires this method; scrolling needs no handling here.
	 */
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	protected final void onRestoreState(Bundle bundle) {
		this.pager.setCurrentItem(bundle.getInt("pager_index"));
	}

	public final void onPageScrollStateChanged(int arg0) {
	}

	protected final void onSaveState(Bundle outState) {
		outState.putInt("pager_index", this.pager.getCurrentItem());
	}

	public final int getCurrentPage() {
		// There is no pager before onCreateView, so -1 means no page.
		return this.pager == null ? -1 : this.pager.getCurrentItem();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_fragment_library, null);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		this.pager = (ViewPager) view.findViewById(R.id.pager);
		// This order must match titleList below: index 0 pairs -5 with the album title, index 1
		// pairs MusicSet(-1) with the all-music title, and so on up to index 5.
		List fragmentList = new ArrayList(6);
		fragmentList.add(AlbumArtistFragment.newInstance(-5));
		fragmentList.add(SongSetFragment.newInstance(new MusicSet(-1)));
		fragmentList.add(AlbumArtistFragment.newInstance(-4));
		fragmentList.add(AlbumArtistFragment.newInstance(-8));
		fragmentList.add(AlbumArtistFragment.newInstance(-6));
		fragmentList.add(SongSetFragment.newInstance(new MusicSet(-2)));
		List titleList = new ArrayList(6);
		titleList.add(this.activity.getString(R.string.album));
		titleList.add(this.activity.getString(R.string.all_music));
		titleList.add(this.activity.getString(R.string.artist));
		titleList.add(this.activity.getString(R.string.genre));
		titleList.add(this.activity.getString(R.string.folder));
		titleList.add(this.activity.getString(R.string.recent_play));
		LibraryPagerAdapter adapter = new LibraryPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
		this.pager.setAdapter(adapter);
		tabs.setViewPager(this.pager);
		this.pager.setCurrentItem(MusicSortSettings.getInstance().getLibraryPage());
		// The fragment gets page changes through the tab strip's field rather than by registering
		// with the pager itself.
		tabs.pageListener = this;
		return view;
	}

	public void onResume() {
		super.onResume();
		((ActivityMain) activity).refreshTabs();
	}
}
