package it.welletor.polimimobile.utils.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.actionbarsherlock.app.ActionBar;

import it.welletor.polimimobile.application.WelletorApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over the tab fragments in tabs, whose titles and icons come from their arguments.
 * Pages are created from the list each time, so a page that left the list is dropped.
 */
public abstract class AbsTabFragmentPagerAdapter extends FragmentStatePagerAdapter {

	protected List<AbsTabFragment> tabs = new ArrayList<AbsTabFragment>();

	public AbsTabFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Fills tabs and the action bar's tabs, which select the pages through the listener.
	 */
	public abstract void updateTabs(ActionBar.TabListener tabListener);

	@Override
	public Fragment getItem(int position) {
		return tabs.get(position);
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position).getTitle();
	}

	/**
	 * The tab's icon, or null for icon 0 (no icon).
	 */
	public Drawable getPageIcon(int position) {
		int icon = tabs.get(position).getIcon();
		return icon == 0 ? null : WelletorApp.getInstance().getResources().getDrawable(icon);
	}
}
