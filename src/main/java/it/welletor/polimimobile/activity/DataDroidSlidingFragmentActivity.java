/*
 * Puts every subclass layout inside a shared frame that also holds a menu fragment, and switches
 * that menu's visibility. setContentView inflates the frame, adds the subclass layout to its
 * content area and keeps the menu frame view. toggle and showContent use that view, so they work
 * only after setContentView has run. onCreate reuses the menu fragment it finds by tag after a
 * recreation, instead of adding a second one.
 */
package it.welletor.polimimobile.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Window;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.main.SlidingListFragment;

/**
 * DataDroidFragmentActivity with a side menu: the SlidingListFragment in a frame over the
 * content, shown by toggle() and hidden by showContent().
 */
public abstract class DataDroidSlidingFragmentActivity extends DataDroidFragmentActivity {

	private static final String TAG_MENU = "slidingMenu";

	protected SlidingListFragment mFrag;
	private View mMenuFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		mFrag = (SlidingListFragment) getSupportFragmentManager().findFragmentByTag(TAG_MENU);
		if (mFrag == null) {
			mFrag = new SlidingListFragment();
			// commit is asynchronous, so R.id.menu_frame only has to exist when the transaction
			// runs, which is after the subclass has called setContentView in its own onCreate.
			getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, mFrag, TAG_MENU).commit();
		}
	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(R.layout.sliding_menu_frame);
		// Attaches the subclass layout under sliding_content instead of replacing the whole
		// window.
		getLayoutInflater().inflate(layoutResId, (ViewGroup) findViewById(R.id.sliding_content), true);
		mMenuFrame = findViewById(R.id.menu_frame);
	}

	public void toggle() {
		if (mMenuFrame.getVisibility() == View.VISIBLE) {
			showContent();
		} else {
			mMenuFrame.setVisibility(View.VISIBLE);
		}
	}

	public void showContent() {
		mMenuFrame.setVisibility(View.GONE);
	}
}
