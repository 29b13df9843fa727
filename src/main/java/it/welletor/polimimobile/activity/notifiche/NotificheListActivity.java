/*
 * Shows a remote notifications page in a WebView. The start URL is the push URL plus access token,
 * device category and language query parameters. The WebViewClient lets the view follow only links
 * containing "m.servizionline.", reloads the start page for links carrying "evn_uscita=evento",
 * and on a load error shows a toast and navigates up. The title and the action-bar spinner follow
 * page loading. WebView state is saved and restored across recreation, so the start page is loaded
 * only on a fresh create.
 */
package it.welletor.polimimobile.activity.notifiche;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.utils.LinguaApplicazione;
import it.welletor.polimimobile.utils.Utility;

public class NotificheListActivity extends SherlockActivity {
	
	private WebView webview;
	/**
	 * Lets the anonymous WebViewClient below use this screen as the Context for Toast and
	 * NavUtils.
	 */
	private final Activity activity = this;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; it enables the spinner toggled by
		// setSupportProgressBarIndeterminateVisibility in the client callbacks.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.webview_activity);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		webview = (WebView) findViewById(R.id.webView);
		
		final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// The layout's own progress bar stays hidden; loading is shown by the action-bar spinner
		// instead.
		progressBar.setVisibility(View.GONE);
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSaveFormData(false);
		// Runs only on API 18 (JELLY_BEAN_MR2) and lower.
		if (!(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)){
			webview.getSettings().setSavePassword(false);
		}
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setScrollbarFadingEnabled(true);
		webview.getSettings().setLoadsImagesAutomatically(true);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(activity, "Oh no! " + description,
						Toast.LENGTH_LONG).show();
				// Clears the error page from the view before leaving the screen.
				view.loadUrl("about:blank");
				NavUtils.navigateUpFromSameTask(activity);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Resets the title at each load start; onPageFinished then replaces it with the
				// page's HTML title.
				setTitle(R.string.title_activity_notifiche_list);
				setSupportProgressBarIndeterminateVisibility(true);
			}

			@Override
			public void onPageFinished(WebView webview, String url) {
				setTitle(webview.getTitle());
				webview.setVisibility(View.VISIBLE);
				setSupportProgressBarIndeterminateVisibility(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL itself. A
				// "m.servizionline." link returns false and opens in place, an "evn_uscita=evento"
				// link reloads the start page, and any other link is dropped.
				boolean result = true;
				if(url.indexOf("m.servizionline.")>=0){
					result = false;
				}else if(url.indexOf("evn_uscita=evento")>=0){
					webview.loadUrl(getURL());
				}
				return result;
			}
		});
		
		// After recreation, onRestoreInstanceState restores the WebView history, and loading here
		// would replace it.
		if(savedInstanceState==null){
			webview.loadUrl(getURL());
		}
	}
	
	/**
	 * Uses "?" to start the query, so the push URL must not already carry one. Example: base B
	 * gives B?access_token=T&polij_device_category=SMARTPHONE&lang=L.
	 */
	private String getURL(){
		String url = Utility.getPushURL(this);
		url += "?access_token="+WelletorApp.getInstance().getAccessToken();
		url += "&polij_device_category=SMARTPHONE";
		url += "&lang="+LinguaApplicazione.getLang(this);
		return url;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(webview!=null){
			webview.saveState(outState);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(webview!=null){
			webview.restoreState(savedInstanceState);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * With an empty body the hardware back key does nothing, so the screen is left only through
	 * the up button or the error path.
	 */
	@Override
	public void onBackPressed() {
		/*
		 * l'attività non deve mai utilizzare il back
		 */
	};

}
