/*
 * List adapter mixing several kinds of row, each kind identified by an integer key. Three maps
 * keyed the same way give, per key, whether rows are clickable, the view holder class and the
 * layout id. addItem appends a key and an item to two parallel lists. getView inflates that key's
 * layout, builds its holder by reflection and stores it in the view's tag for reuse.
 */
package it.welletor.polimimobile.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//Adapter con piu' tipi di cella: per ogni tipo si passano abilitazione, classe del viewHolder e id della view.
public class GenericArrayAdapter extends BaseAdapter {
	
	/**
	 * All three maps must have identical key sets, e.g. {0, 1} in each, or the constructor throws.
	 */
	private final Map<Integer, Class<? extends ViewHolder>> mapTipiViewHolderClass;
	private final Map<Integer, Integer> mapTipiViewId;
	private final Map<Integer, Boolean> mapTipiEnabled;
	
	/**
	 * Parallel to mData: index i in both lists describes the same row, kept aligned by addItem and
	 * clear.
	 */
	private final List<Integer> mDataType = new ArrayList<Integer>();
	private final List<Object> mData = new ArrayList<Object>();
	private final LayoutInflater mInflater;
	private boolean allItemsEnabled = true;
    
    public GenericArrayAdapter(Context context, Map<Integer, Boolean> mapTipiEnabled, Map<Integer, Class<? extends ViewHolder>> mapTipiViewHolderClass, Map<Integer, Integer> mapTipiViewId) {
    	this.mapTipiEnabled = mapTipiEnabled;
        this.mapTipiViewHolderClass = mapTipiViewHolderClass;
        this.mapTipiViewId = mapTipiViewId;
        
        if(mapTipiEnabled == null || mapTipiViewHolderClass == null || mapTipiViewId == null)
        	throw new RuntimeException("Non puoi creare questo oggetto con mappe nulle!");
        
        if(!mapTipiEnabled.keySet().equals(mapTipiViewHolderClass.keySet()) || !mapTipiEnabled.keySet().equals(mapTipiViewId.keySet()) || !mapTipiViewHolderClass.keySet().equals(mapTipiViewId.keySet()))
        	throw new RuntimeException("Numero di tipi di cella inconsistenti");
        
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void clear() {
    	mData.clear();
    	mDataType.clear();
    	
    	notifyDataSetChanged();
    }
    
    /**
     * Unknown keys are rejected before anything is added, so the two lists stay the same length.
     */
    public void addItem(final Integer type, final Object item) {
	    if(!mapTipiEnabled.containsKey(type))
	    	throw new RuntimeException("Tipo non supportato");
	   
        this.mDataType.add(type);
        mData.add(item);
        
	    notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The key is returned as the view type, so keys must run from 0 to getViewTypeCount() - 1,
        // as BaseAdapter requires.
        return mDataType.get(position);
    }
    
    @Override
    public int getViewTypeCount() {
        return mapTipiEnabled.size();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }
   
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public boolean isEnabled (int position) {
    	// Unboxes the per-type flag for this row's key.
    	return mapTipiEnabled.get(getItemViewType(position));
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        // Set by the caller only and independent of the per-type flags in mapTipiEnabled.
        return allItemsEnabled;
    }
    
    public void setAllItemsEnabled(boolean allItemsEnabled) {
    	this.allItemsEnabled = allItemsEnabled;
    }

    @SuppressWarnings("rawtypes")
	public View getView(int position, View convertView, ViewGroup parent) {
    	View view = null;
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
		    view = mInflater.inflate(mapTipiViewId.get(type), null);
		    try {
		    	// The holder class's first declared constructor must accept two arguments, null
		    	// and the view, as an inner class's constructor does with its enclosing instance.
		    	holder = (ViewHolder) mapTipiViewHolderClass.get(type).getDeclaredConstructors()[0].newInstance(null, view);
		    } catch (Exception e) {
		    	throw new RuntimeException("Error nella creazione della view", e);
		    }
		    view.setTag(holder);
		   
		} else {
		    view = convertView;
		    // Recycled views are reused per view type, so the tag holds a holder of the matching
		    // class.
		    holder = (ViewHolder) view.getTag();
		}
		   
		// The item is passed unchecked; it must be of the type the holder for that key expects.
		holder.populateViews(getItem(position));
        return view;
    }
}
