/*
 * Hosts the two contact tabs, favourites at position 0 and search at position 1, in a ViewPager
 * linked to action-bar tabs. Swiping selects the matching action-bar tab in onPageSelected, and
 * picking a tab moves the pager in onTabSelected, so both stay in step by position. updateTabs
 * builds the fragment list and the action-bar tabs together.
 */
package it.welletor.polimimobile.activity.rubrica;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.utils.adapter.AbsTabFragmentPagerAdapter;

import java.util.ArrayList;

public class RubricaContainerActivity extends SherlockFragmentActivity
	implements ActionBar.TabListener {

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; the hosted fragments toggle this spinner while searching.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.tabs_container);

        // Set up the action bar.
        setupActionBar();

        mSectionsPagerAdapter = new SectionsPagerAdapter(
                getSupportFragmentManager());
        
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // mViewPager must already be set: adding tabs can select the first one and call
        // onTabSelected, which uses the pager. The tabs navigation mode from setupActionBar is
        // also needed first.
        mSectionsPagerAdapter.updateTabs(this);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the highlighted action-bar tab in step with a swipe.
                        getSupportActionBar().setSelectedNavigationItem(position);
                    }
                });
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class SectionsPagerAdapter extends AbsTabFragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

        /* (non-Javadoc)
		 * @see it.welletor.polimimobile.utils.adapter.AbsTabFragmentPagerAdapter#updateTabs(com.actionbarsherlock.app.ActionBar.TabListener)
		 */
		@Override
		public void updateTabs(ActionBar.TabListener tabSwipeActionBar) {
			// Replaces the inherited list on every call; the order of the adds fixes each
			// fragment's position.
			tabs = new ArrayList<>();
    		/*
    		 * Dimensione di 2
		     */
		    tabs.add(CercaRubricaFragment.newInstance(
	    		RubricaContainerActivity.this.getString(R.string.title_rubrica_preferiti),
    			0,
	    		Boolean.TRUE
	    	));
	    	
		    tabs.add(CercaRubricaFragment.newInstance(
		    	RubricaContainerActivity.this.getString(R.string.title_rubrica_cerca),
	    		0,
		    	Boolean.FALSE
		    ));
	    	
    		// Clearing first means repeated calls do not duplicate action-bar tabs.
    		getSupportActionBar().removeAllTabs();
    		// Adds one action-bar tab per pager position, all reporting to the given listener.
    		for (int i = 0; i < getCount(); i++) {
    			getSupportActionBar().addTab(
    					getSupportActionBar()
    						.newTab()
    						.setText(getPageTitle(i))
    						.setTabListener(tabSwipeActionBar)
    						.setIcon(getPageIcon(i)));
    		}
    		// Makes the pager pick up the rebuilt fragment list.
    		notifyDataSetChanged();
		}
        
    }

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // A tab's position equals its pager index, so no mapping is needed.
        mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {}
}
