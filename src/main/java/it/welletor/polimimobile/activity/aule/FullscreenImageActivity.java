/*
 * Loads the image at the URL from the intent into a full-screen NetworkImageView, with a
 * placeholder while it loads. The ImageLoader's cache never returns or keeps a bitmap, so each
 * time the screen opens it fetches the image through the shared Volley queue instead of reusing
 * one held in memory.
 */
package it.welletor.polimimobile.activity.aule;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.application.WelletorApp;

/**
 * Shows the image at extra full_screen_image_url over the whole screen.
 */
public class FullscreenImageActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen_image_activity);
		NetworkImageView image = (NetworkImageView) findViewById(R.id.imgFullscreen);
		// Set before setImageUrl, so the placeholder shows while the request is in flight.
		image.setDefaultImageResId(R.drawable.im_placeholder);
		image.setImageUrl(getIntent().getStringExtra("full_screen_image_url"),
				new ImageLoader(WelletorApp.getInstance().getRequestQueue(), new ImageLoader.ImageCache() {
					@Override
					public Bitmap getBitmap(String url) {
						return null;
					}

					@Override
					public void putBitmap(String url, Bitmap bitmap) {
					}
				}));
	}
}
