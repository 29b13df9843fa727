/*
 * Holds one row's view and fills it from an element of type T.
 */
package it.welletor.polimimobile.utils.adapter;

import android.view.View;

public abstract class ViewHolder<T> {
	
	protected View view;
	
	public ViewHolder(View view) {
		this.view = view;
	}

	public abstract void populateViews(T element);
}
