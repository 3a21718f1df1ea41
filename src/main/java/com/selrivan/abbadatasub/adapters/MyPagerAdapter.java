/*
 * Hands the home ViewPager a new fragment for each position: 0 gives the index page, 1 the record
 * page, and any other position the more page. The count passed in, not the number of branches,
 * decides how many pages exist.
 */
package com.selrivan.abbadatasub.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selrivan.abbadatasub.fragments.IndexFragmentActivity;
import com.selrivan.abbadatasub.fragments.MoreFragmentActivity;
import com.selrivan.abbadatasub.fragments.RecordFragmentActivity;

/**
 * The home screen's pages, in the order of its bottom navigation items: home, history, settings.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private final int count;

	public MyPagerAdapter(FragmentManager manager, int count) {
		// Only the visible page's fragment reaches RESUMED; the pages beside it stop at STARTED.
		super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.count = count;
	}

	@NonNull
	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new IndexFragmentActivity();
		}
		if (position == 1) {
			return new RecordFragmentActivity();
		}
		// Every position from 2 up falls through to here, so a count of 4 would make pages 2 and 3
		// both the more page.
		return new MoreFragmentActivity();
	}

	@Override
	public int getCount() {
		return count;
	}
}
