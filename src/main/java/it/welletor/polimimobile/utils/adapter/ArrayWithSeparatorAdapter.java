package it.welletor.polimimobile.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.welletor.polimimobile.R;

import java.util.ArrayList;
import java.util.TreeSet;

/*
 * E' un adapter che ti permette di inserire oggetti di tipo generico S, devi solo passare il viewHolderClass.
 * Con il parametro hasHeader del secondo costruttore è possibile mettere un oggetto fisso in cima alla lista.
 * Nel costruttore richiede classe del viewHolder e l'id della view
 * Occhio che non controlla il tipo di dato inserito, di conseguenza errori sanno essere runtime
 * 
 * Inoltre inserisce gli elementi distanziatori (void addSeparatorItem(String item)).
 * Anzi l'adapter ti inserisce automaticamente il R.layout.separator_item_list come viewHolder del distanziatore.
 */

public class ArrayWithSeparatorAdapter<S> extends BaseAdapter {
	
	private final Class<? extends ViewHolder<S>> viewHolderClass;
	private final int item_view_id;
	private final ArrayList<Object> mData = new ArrayList<Object>();
	private final LayoutInflater mInflater;
	private final boolean hasHeader;
	private boolean isItemEnabled = true;
    
	/**
	 * Absolute positions in mData of separator strings, counting the header at index 0 when
	 * present.
	 */
	private final TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
    
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_HEADER = 2;
    
    public ArrayWithSeparatorAdapter(Context context, Class<? extends ViewHolder<S>> viewHolderClass, int item_view_id) {
        this.viewHolderClass = viewHolderClass;
        this.item_view_id = item_view_id;
        
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.hasHeader = false;
    }

    public ArrayWithSeparatorAdapter(Context context, Class<? extends ViewHolder<S>> viewHolderClass, int item_view_id, boolean hasHeader) {
        this.viewHolderClass = viewHolderClass;
        this.item_view_id = item_view_id;
        
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.hasHeader = hasHeader;
    }
    
    /**
     * Keeps the header view at index 0 so getItemViewType still reports it; separator positions
     * are dropped with the data.
     */
    public void clear() {
    	View firstItem = null;
    	if(hasHeader && mData.size() > 0)
    		firstItem = (View)mData.get(0);
    	
    	mData.clear();
    	mSeparatorsSet.clear();
    	
    	if(hasHeader && firstItem != null)
    		mData.add(0, firstItem);

    	notifyDataSetChanged();
    }

    public void addItem(final S item) {
        mData.add(item);
        notifyDataSetChanged();
    }
  
    /**
     * The new separator's index is mData size minus one, e.g. 3 when three entries precede it;
     * that index alone marks it as a separator.
     */
    public void addSeparatorItem(final String item) {
	    mData.add(item);
	    // save separator position
	    mSeparatorsSet.add(mData.size() - 1);
	    notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so with a header position 0 is never an item or separator.
        return (position == 0 && hasHeader) ? TYPE_HEADER : (mSeparatorsSet.contains(position)) ? TYPE_SEPARATOR : TYPE_ITEM;
    }
    
    @Override
    public int getViewTypeCount() {
        // Without a header only TYPE_ITEM and TYPE_SEPARATOR occur (2 types); with one,
        // TYPE_HEADER adds a third, keeping every type below the count.
        return (hasHeader ? 2 : 1) + 1;
    }

    public int getCount() {
        return mData.size();
    }
   
    public Object getItem(int position) {
        return mData.get(position);
    }
   
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public boolean isEnabled (int position) {
    	// Separators and the header are never clickable; items follow isItemEnabled.
    	return (getItemViewType(position) != TYPE_ITEM) ? false : isItemEnabled;
    }
    
    public void setItemEnabled(boolean isItemEnabled) {
    	this.isItemEnabled = isItemEnabled;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	int type = getItemViewType(position);
    	View view = null;
        switch (type) {
	        case TYPE_ITEM:
	            ViewHolder<S> holder;
	            if (convertView == null) {
	                view = mInflater.inflate(item_view_id, null);
	                try {
	                	// Arguments are (null, view): the first fills the enclosing-instance slot,
	                	// so viewHolderClass must be an inner class whose first declared
	                	// constructor takes that instance and the view. If creation fails the
	                	// cause is thrown.
	                	holder = (ViewHolder<S>) viewHolderClass.getDeclaredConstructors()[0].newInstance(null, view);
	                } catch (Exception e) {
	                	throw new RuntimeException("Error nella creazione della view", e);
	                }
		            view.setTag(holder);
		           
	            } else {
	                view = convertView;
	                holder = (ViewHolder<S>) view.getTag();
	            }
	           
	            holder.populateViews((S)getItem(position));
	            break;
	        case TYPE_SEPARATOR:
	        	SeparatorViewHolder separatorHolder;
	            if (convertView == null) {
	                view = mInflater.inflate(R.layout.separator_item_list, null);
	                separatorHolder = new SeparatorViewHolder(view);
		            view.setTag(separatorHolder);
	            } else {
	                view = convertView;
	                separatorHolder = (SeparatorViewHolder) view.getTag();
	            }
	           
	            separatorHolder.populateViews((String)getItem(position));
	            break;
	        case TYPE_HEADER:
	        	// The header row is the view object stored in mData itself.
	        	if (convertView == null)
	                view = (View)getItem(position);
	        	else
	        		view = convertView;
	        	break;
        }
        return view;
    }
    
    public void setHeader(View header_view) {
    	// Must be called before any data so the header lands at index 0, where getItemViewType
    	// expects it.
    	if(mData.size() > 0)
    		throw new RuntimeException("ArrayWithSeparatorAdapter.setHeader chiamato con dati gia popolati!");
    	mData.add(0, header_view);
    	notifyDataSetChanged();
    }

    public boolean isEmpty() {
        // With a header there is always one row, so the list never reports empty.
        return hasHeader ? false : super.isEmpty();
    }
    
    /**
     * Separator rows fill android.R.id.text1 from R.layout.separator_item_list.
     */
    public class SeparatorViewHolder extends ViewHolder<String> {

		private final TextView textView;
    	
		public SeparatorViewHolder(View view) {
			super(view);
			textView = (TextView) view.findViewById(android.R.id.text1);
		}
		
		@Override
		public void populateViews(String element) {
			textView.setText(element);
		}
		
	}
}
