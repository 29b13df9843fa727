/*
 * Shows the appointment booking web service in a WebView, opening it at a URL built from the
 * configured base address, the app's access token, a fixed device category and the current
 * language. Only pages whose URL contains m.servizionline. load in the WebView; a URL containing
 * evn_uscita=evento sends it back to a freshly built start URL, and any other navigation is
 * dropped. The start URL is loaded only on first creation, while recreation restores the WebView's
 * saved state. Back is ignored, so the screen is left through the up button or after a load error,
 * which shows a toast and returns to the parent.
 */
package it.welletor.polimimobile.activity.geco;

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

public class PrenotazioneAppuntamentoActivity extends SherlockActivity {
    
    private WebView webview;
    private final Activity activity = this;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, as the framework requires; it enables the spinner
        // toggled in onPageStarted and onPageFinished.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.webview_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        webview = (WebView) findViewById(R.id.webView);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSaveFormData(false);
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
                 // Shows the error description, blanks the WebView and returns to the parent
                 // screen.
                 Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_LONG).show();  
                 view.loadUrl("about:blank");
                 NavUtils.navigateUpFromSameTask(activity);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A fixed title is shown while loading, and onPageFinished replaces it with the
                // page's own title.
                activity.setTitle(R.string.title_activity_prenotazione_appuntamento);
                PrenotazioneAppuntamentoActivity.this.setSupportProgressBarIndeterminateVisibility(true);
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                activity.setTitle(webview.getTitle());
                webview.setVisibility(View.VISIBLE);
                PrenotazioneAppuntamentoActivity.this.setSupportProgressBarIndeterminateVisibility(false);
            }
            
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean retVal = true;
                // The checks run in order, so a URL containing both markers stays in the WebView;
                // false lets the WebView load it, while the default true cancels the navigation.
                if (url.indexOf("m.servizionline.") >= 0) { 
                    retVal = false; 
                } else if (url.indexOf("evn_uscita=evento") >= 0) {
                    // The exit URL itself is not loaded; the WebView restarts from a newly built
                    // URL, so the current token and language are read again.
                    webview.loadUrl(getURL());
                }
                return retVal; 
            }
       });
        
        if (savedInstanceState == null) { 
            // First creation only; on recreation onRestoreInstanceState brings the page back
            // through WebView.restoreState.
            webview.loadUrl(getURL());
        } 
    }

    private String getURL() {
        // Example: with base B, token T and language L the result is
        // B?access_token=T&polij_device_category=SMARTPHONE&lang=L; the base must not already
        // carry a query string, since the first parameter is added after a question mark.
        String url = Utility.getGecoURL(this);
        url += "?access_token=" + WelletorApp.getInstance().getAccessToken();
        url += "&polij_device_category=SMARTPHONE";
        url += "&lang=" + LinguaApplicazione.getLang(this);
        return url;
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
                // Up is the only exit the user controls, since onBackPressed does nothing.
                NavUtils.navigateUpFromSameTask(this);
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    // Il tasto indietro è disabilitato
    @Override
    public void onBackPressed() {
    }
}
