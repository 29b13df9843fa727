/*
 * Keeps the grid's items in display order and gives each distinct item a fixed id the first time
 * set sees it, so ids follow items as the grid moves them. Ids are looked up by the item's equals
 * and hashCode. Entries stay in the id map after items leave the list, so an item passed to set
 * again gets its old id back.
 */
package it.welletor.polimimobile.utils.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter of a DynamicGridView: a list of items that the grid reorders, with stable ids.
 */
public abstract class BaseDynamicGridAdapter<T> extends BaseAdapter implements DynamicGridAdapterInterface {

    private final Context mContext;
    private final int mColumnCount;
    private final ArrayList<T> mItems = new ArrayList<T>();
    private final HashMap<T, Long> mIds = new HashMap<T, Long>();
    private long mNextId;

    protected BaseDynamicGridAdapter(Context context, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getItems() {
        return mItems;
    }

    public void set(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        for (T item : items) {
            if (!mIds.containsKey(item)) {
                mIds.put(item, mNextId++);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Equal items share one id. Unboxing throws if an item entered the list without passing
        // through set.
        return mIds.get(mItems.get(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // The bound is the count before removal. Example: moving 0 to 2 in A B C D removes A to
        // give B C D, then inserts it at 2, giving B C A D.
        if (newPosition < getCount()) {
            mItems.add(newPosition, mItems.remove(originalPosition));
            notifyDataSetChanged();
        }
    }
}
