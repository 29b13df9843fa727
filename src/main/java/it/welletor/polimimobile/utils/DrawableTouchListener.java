package it.welletor.polimimobile.utils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Classe astratta per gestire il touch sul drawable contenuto del text edit
 */
public abstract class DrawableTouchListener implements View.OnTouchListener{

    private final int fuzz = 10;
    private final Drawable[] drawables;

    public DrawableTouchListener(TextView subject) {
        // The drawables are read once here, and later changes to the TextView's compound drawables
        // are not seen. The order is left, top, right, bottom, so index 2 is the right one.
        drawables = subject.getCompoundDrawables();
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        final int eventAction = event.getAction();

        if (eventAction == MotionEvent.ACTION_DOWN){
            int x = (int) event.getX();
            int y = (int) event.getY();

            if (drawables[2] != null){
                Drawable d = drawables[2];
                Rect bounds = d.getBounds();
                // The hit box is widened by fuzz (10 px) on every side around the right drawable's
                // column and the padded height of the view, in the view's own coordinates like x.
                if (x >= (v.getWidth() - bounds.width() - fuzz) && x <= (v.getWidth() - v.getPaddingRight() + fuzz)
                    && y >= (v.getPaddingTop() - fuzz) && y <= ((v.getHeight() - v.getPaddingBottom()) + fuzz)) {
                    return onDrawableRightTouch(v, event);
                }
            }
        }
        // Only ACTION_DOWN is tested. Returning false lets the view handle the event normally.
        return false;
    }

    public abstract boolean onDrawableRightTouch(final View v, final MotionEvent event);
}
