/*
 * Shows a network-loaded image with a placeholder image both while loading and on error, and opens
 * it full screen on a double tap. Every touch goes to a GestureDetector whose listener, on a
 * double tap, calls the listener installed by setOnDoubleClickListener. That listener starts
 * FullscreenImageActivity with the URL last passed to setImageUrl. A double tap before
 * setOnDoubleClickListener is called does nothing, and one before setImageUrl sends a null URL
 * extra.
 */
package it.welletor.polimimobile.utils.customgui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.aule.FullscreenImageActivity;

public class DoubleTapImageView extends NetworkImageView {

    View.OnClickListener doubleClickListener = null;
    private String imgUrl;
    GestureDetector gestureDetector;

    public DoubleTapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        // Set placeholder while loading
        this.setDefaultImageResId(R.drawable.im_placeholder);
        this.setErrorImageResId(R.drawable.im_placeholder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return gestureDetector.onTouchEvent(e);
    }

    public void setOnDoubleClickListener(final Activity activity) {

        this.doubleClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(v.getContext(), FullscreenImageActivity.class);
                // The cast holds because GestureListener always passes this view, and the extra
                // carries the URL kept by setImageUrl.
                i.putExtra("full_screen_image_url", ((DoubleTapImageView) v).getImageUrl());

                activity.startActivity(i);
            }

        };

    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // The URL is stored before loading so the full-screen activity gets the same address that
        // the view is showing.
        imgUrl = url;
        super.setImageUrl(url, imageLoader);
    }

    private String getImageUrl() {
        return imgUrl;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private final View view;

        public GestureListener(View view) {
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the touch sequence, so the detector keeps receiving later
            // events and can recognise the second tap.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Stays null until setOnDoubleClickListener runs, so a double tap before then is
            // consumed silently.
            if (doubleClickListener != null)
                doubleClickListener.onClick(view);

            return true;

        }
    }
}
