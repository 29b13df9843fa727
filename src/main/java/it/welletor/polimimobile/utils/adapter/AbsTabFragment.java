/*
 * Base for tab fragments whose title and icon resource id live in the argument bundle. newInstance
 * writes them and getTitle and getIcon read them back; subclasses must build their own view.
 */
package it.welletor.polimimobile.utils.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/*
 * Base class for tabs; title and icon of the tab are kept in the fragment arguments.
 */

public abstract class AbsTabFragment extends SherlockFragment {
	
	public static final String ARG_TITLE = "arg_title";
	public static final String ARG_ICON = "arg_icon";
	
	/**
	 * Requires arguments set as newInstance does, since getArguments is read directly.
	 */
	public final String getTitle() {
		return getArguments().getString(ARG_TITLE);
	}
	
	public final int getIcon() {
		return getArguments().getInt(ARG_ICON);
	}
	
	public static final AbsTabFragment newInstance(Class<? extends AbsTabFragment> classe, String title, int id_icon) {
		try {
			// The first declared constructor is called with no arguments, so a subclass must
			// declare a no-argument constructor first; any reflection failure is rethrown
			// unchecked.
			AbsTabFragment _this = (AbsTabFragment) classe.getDeclaredConstructors()[0].newInstance();
			
			Bundle args = new Bundle();
			args.putString(ARG_TITLE, title);
			args.putInt(ARG_ICON, id_icon);
			_this.setArguments(args);
		    return _this;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}
	
	//Obligatory in its children.
	@Override
	public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
