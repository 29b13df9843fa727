/*
 * Runs a browser login in a WebView: it clears cookies, loads the authorization URL and keeps
 * welletor hosts inside the view. When a page title starts with "Success", it hides the page and
 * runs ProcessToken in the background. ProcessToken takes the code from the title and has
 * WelletorApp exchange it for a stored access token. The handled flag lets processing start once,
 * and the activity finishes after success, a reported error or a load failure.
 */
package it.welletor.polimimobile.activity.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.application.WelletorApp;

import java.net.URLDecoder;
import java.util.Locale;

public class LoginActivity extends SherlockActivity {

    /**
     * Shared by the WebView client and ProcessToken; once true, later Success pages start no new
     * token task.
     */
    boolean handled = false;
    /**
     * Set on the background thread after the token is stored; onResume then closes the login.
     */
    private boolean hasLoggedIn;

    /**
     * Context kept for toasts shown from the inner classes.
     */
    private final Context activity = this;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The sync manager is created before cookies are touched, and all cookies are cleared so
        // each login starts without an earlier session.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            cookieManager.removeAllCookie();
        else
            cookieManager.removeAllCookies(null);


        setContentView(R.layout.webview_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webview = (WebView) findViewById(R.id.webView);
        final ProgressBar progess = (ProgressBar) findViewById(R.id.progressBar);
        webview.getSettings().setJavaScriptEnabled(true);

        // Form data is not kept; setSavePassword is called only on API 18 and below.
        webview.getSettings().setSaveFormData(false);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
            webview.getSettings().setSavePassword(false);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error shows the description, blanks the page and closes the login.
                Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_LONG).show();
                progess.setVisibility(View.GONE);
                view.loadUrl("about:blank");

                finish();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progess.setVisibility(View.VISIBLE);
                LoginActivity.this.setTitle("Aunica Login");
            }

            @Override
            public void onPageFinished(WebView webview, final String url) {

                // The page is hidden once the title reports success. handled (set here, before
                // the task starts) stops later page-finished events from starting another
                // ProcessToken.
                if (webview.getTitle() != null && webview.getTitle().startsWith("Success")) {
                    webview.setVisibility(View.INVISIBLE);
                    if (!handled) {
                        handled = true;
                        new ProcessToken(webview.getTitle()).execute();
                    }

                } else
                    webview.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Pages on a welletor host load in the WebView; any other URL opens in an external
                // viewer.
                if (isWelletorHost(url)) {
                    return false;
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return true;
                }
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progess.setProgress(progress);
                // The bar is hidden once loading reaches 100.
                if (progress == 100)
                    progess.setVisibility(View.GONE);
            }
        });

        handled = false;
        String authorizationUrl = WelletorApp.getInstance().getAuthorizationUrl();
        webview.loadUrl(authorizationUrl);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasLoggedIn)
            finish();
    }

    private static boolean isWelletorHost(String url) {
        // A URL with no host is never welletor; otherwise the second-to-last host label must equal
        // welletor in any case: a.welletor.it passes, welletor.other.com does not.
        String host = Uri.parse(url).getHost();
        if (host == null)
            return false;
        String[] labels = host.toLowerCase(Locale.US).split("\\.");
        return labels.length >= 2 && "welletor".equals(labels[labels.length - 2]);
    }

    private class ProcessToken extends AsyncTask<Uri, Void, Void> {

        /**
         * When true, onPostExecute closes the activity.
         */
        boolean startActivity = false;
        String title;
        // error to show on the UI thread
        Exception error;

        public ProcessToken(String title) {
            this.title = title;
        }

        @Override
        protected void onPreExecute() {
            //Do nothing
        }

        @Override
        protected Void doInBackground(Uri... params) {

            // The title is checked again here, so the task does nothing unless it starts with
            // Success.
            if (title.startsWith("Success")) {
                handled = true;
                try {
                    // A code is exchanged for a token; an error= title only closes the login.
                    if (title.indexOf("code=") != -1) {
                        String authorizationCode = extractCodeFromUrl(title);
                        WelletorApp.getInstance().retrieveAndStoreAccessToken(authorizationCode);
                        startActivity = true; // close the login only if everything is ok
                        hasLoggedIn = true;
                    } else if (title.indexOf("error=") != -1)
                        startActivity = true;//chiudo comunque la login per tornare indietro

                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                    startActivity = true; // chiudo comunque la login per tornare indietro
                }
            }
            return null;
        }

        private String extractCodeFromUrl(String url) throws Exception {
            // Takes everything after "code=", skipping its 5 characters, and URL-decodes it as
            // UTF-8: "Success code=ab%2Bc" gives "ab+c".
            final String v = URLDecoder.decode(url.substring(url.indexOf("code=") + 5, url.length()), "UTF-8");
            return v;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (error != null)
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
            if (startActivity)
                finish();
        }


    }
}
