/*
 * Turns a long press into a drag that moves items through the adapter as the finger moves, and
 * ends it on release or cancel. mDragPosition is the only drag state; INVALID_POSITION means no
 * drag, and touches then get the normal grid handling. The adapter must implement
 * DynamicGridAdapterInterface, since moves are sent through a cast to it.
 */
package it.welletor.polimimobile.utils.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose items are reordered by dragging: a long press picks an item up, moving it over
 * another item moves it there, releasing it drops it and tells the OnDropListener.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    private static final float DRAGGED_ALPHA = 0.5f;

    private int mDragPosition = INVALID_POSITION;
    private OnDropListener mDropListener;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mDragPosition = position;
                view.setAlpha(DRAGGED_ALPHA);
                // Consuming the long press keeps a click from following it.
                return true;
            }
        });
    }

    public void setOnDropListener(OnDropListener dropListener) {
        mDropListener = dropListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != mDragPosition) {
                    ((DynamicGridAdapterInterface) getAdapter()).reorderItems(mDragPosition, target);
                    // The dragged item now sits at the target, so the next move is measured from
                    // there.
                    mDragPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                // Every visible child is reset, since after reorders the faded view may no longer
                // hold the dragged item.
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setAlpha(1f);
                }
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                break;
            default:
                break;
        }
        // While dragging, every event is consumed, so the grid does not scroll under the finger.
        return true;
    }
}
