/*
 * Shows the queue page of one secretariat site in a WebView. The site arrives as a parcelable
 * extra from CodaSegreteriaActivity, and its URL plus a fixed mobile suffix is loaded only on
 * first creation, while on recreation the WebView's saved state is restored instead. All cookies
 * are wiped before loading, and any link the page tries to follow is handed to another app through
 * ACTION_VIEW. The title shows the site name during loading and the page title once done; a load
 * error shows a toast and returns to the parent screen.
 */
package it.welletor.polimimobile.activity.codasegreteria;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.data.model.SedeCodeSegreteriaPOJO;

public class CodaSegreteriaDettaglioActivity extends SherlockActivity {
    
    /**
     * Appended to the site URL, so a site URL U is loaded as U followed by /mobile/android.
     */
    private static final String URL_POSTFIX_MOBILE_ANDROID = "/mobile/android";

    private SedeCodeSegreteriaPOJO mSede;
    private WebView webview;
    /**
     * Lets the anonymous WebViewClient reach the activity without the qualified this form.
     */
    private final Activity activity = this;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        // On older releases CookieSyncManager must exist before CookieManager is used; all cookies
        // are removed so the page starts without a stored session.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies exists only from Lollipop, hence the version split and the TargetApi
        // annotation; null means no completion callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookie();
        } else {
            cookieManager.removeAllCookies(null);  
        }
        
        setContentView(R.layout.webview_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This is null if the extra is missing, and mSede is dereferenced below and in
        // onPageStarted, so the caller must always supply it.
        mSede = (SedeCodeSegreteriaPOJO) getIntent().getParcelableExtra(
                CodaSegreteriaActivity.BUNDLE_EXTRA_SEGR_SELEZIONATA);
        
        webview = (WebView) findViewById(R.id.webView);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSaveFormData(false);
        // setSavePassword is only called up to JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) { 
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
                 // Shows the error description, replaces the failed page with a blank one and
                 // returns to the parent screen.
                 Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_LONG).show();  
                 view.loadUrl("about:blank");
                 NavUtils.navigateUpFromSameTask(activity);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // During loading the title is the site name; onPageFinished replaces it with the
                // loaded page's own title.
                activity.setTitle(mSede.getNome());
                CodaSegreteriaDettaglioActivity.this.setSupportProgressBarIndeterminateVisibility(true);
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                activity.setTitle(webview.getTitle());
                webview.setVisibility(View.VISIBLE);
                CodaSegreteriaDettaglioActivity.this.setSupportProgressBarIndeterminateVisibility(false);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Returning true always means the WebView never follows a link itself: every URL
               // the page navigates to opens in whatever app handles ACTION_VIEW.
               Intent intent = new Intent(Intent.ACTION_VIEW);
               intent.setData(Uri.parse(url));
               activity.startActivity(intent);
               return true;
            }
       });
        
        // On recreation the URL is not loaded again; onRestoreInstanceState brings back the page
        // and its history through WebView.restoreState.
        if (savedInstanceState == null) { 
            webview.loadUrl(mSede.getUrl()  + URL_POSTFIX_MOBILE_ANDROID);
        } 
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState); 
        if (webview != null) {
            webview.saveState(outState);
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState); 
        if (webview != null) {
            webview.restoreState(savedInstanceState);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void onBackPressed() {
        if(webview.canGoBack()) {
            // back button will work if there is some history
            webview.goBack();

            // so that same content is not loaded from cache
            webview.reload();
        } else { 
            // With no WebView history, the default back behaviour finishes the activity.
            super.onBackPressed();
        }
    }
}
