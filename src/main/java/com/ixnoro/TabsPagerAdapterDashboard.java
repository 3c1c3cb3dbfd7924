/*
 * Creates the two Dashboard pages on demand; FragmentPagerAdapter calls getItem only for pages it
 * has not already created.
 */
package com.ixnoro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Dashboard's pager: page 0 lists the apps, page 1 the more offers.
 */
public class TabsPagerAdapterDashboard extends FragmentPagerAdapter
{
	public TabsPagerAdapterDashboard(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int index)
	{
		// Any index but 0 yields the offers page; getCount keeps indexes at 0 and 1.
		return index == 0 ? new FragmentTrendingNow() : new FragmentMoreOffer();
	}

	@Override
	public int getCount()
	{
		return 2;
	}
}
