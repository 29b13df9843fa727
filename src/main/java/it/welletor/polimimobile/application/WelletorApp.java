/*
 * Holds app-wide state in a singleton that onCreate sets: the OAuth2 credential, a Volley
 * RequestQueue built on first use, the last session cookie and the icon typeface. Network code
 * gets the token from getAccessToken. addSessionCookie adds the cookie to outgoing headers, and
 * checkSessionCookie records the one an answer sets. revokeCredential clears both the credential
 * and the cookie. Push registration goes through the AeroGear registrar, configured from Utility
 * values. mainActivityResumed and mainActivityPaused attach and detach NotifyingHandler.instance.
 */
package it.welletor.polimimobile.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.auth.oauth2.Credential;

import it.welletor.polimimobile.activity.main.MainActivity;
import it.welletor.polimimobile.oauth.OAuth2Helper;
import it.welletor.polimimobile.push.NotifyingHandler;
import it.welletor.polimimobile.utils.Utility;

import org.jboss.aerogear.android.core.Callback;
import org.jboss.aerogear.android.unifiedpush.RegistrarManager;
import org.jboss.aerogear.android.unifiedpush.gcm.AeroGearGCMPushConfiguration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.Map;

/**
 * The application: OAuth2 credential, Volley queue, session cookie, icon font and push
 * registration shared by every screen.
 */
public class WelletorApp extends Application {

    private static final String LOG_TAG = WelletorApp.class.getSimpleName();
    private static final String PUSH_REGISTRAR = "welletorPush";
    private static final String COOKIE = "Cookie";
    private static final String SET_COOKIE = "Set-Cookie";
    /**
     * Request code of the Play Services error dialog, so the activity can recognise its result.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 666;

    /**
     * Null until onCreate has run.
     */
    private static WelletorApp sInstance;

    private OAuth2Helper mOAuth2Helper;
    private Credential mCredential;
    private RequestQueue mRequestQueue;
    private Typeface mAwesomeTypeface;
    /**
     * volatile, so a cookie written on one thread is seen by readers on other threads.
     */
    private volatile String mSessionCookie;

    public static WelletorApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mOAuth2Helper = new OAuth2Helper(this);
        loadCredential();
    }

    public void loadCredential() {
        try {
            // If the load fails, nobody is logged in.
            mCredential = mOAuth2Helper.loadCredential();
        } catch (IOException e) {
            Log.e(LOG_TAG, "loadCredential: " + e.getMessage());
            mCredential = null;
        }
    }

    /**
     * The access token of the stored credential, refreshed when it is about to expire; null when
     * nobody is logged in.
     */
    public String getAccessToken() {
        if (mCredential == null) {
            return null;
        }
        try {
            // The helper's result, possibly null, replaces the stored credential; an IOException
            // keeps the old one.
            mCredential = mOAuth2Helper.verifyTokenExpiration(mCredential);
        } catch (IOException e) {
            Log.e(LOG_TAG, "getAccessToken: " + e.getMessage());
        }
        return mCredential == null ? null : mCredential.getAccessToken();
    }

    public String getAuthorizationUrl() {
        return mOAuth2Helper.getAuthorizationUrl();
    }

    public void retrieveAndStoreAccessToken(String authorizationCode) throws IOException {
        mOAuth2Helper.retrieveAndStoreAccessToken(authorizationCode);
    }

    public void revokeCredential() {
        try {
            // clearCredentials runs only if the revoke call returns normally, since an exception
            // skips it; the in-memory credential and cookie are dropped in every case.
            mOAuth2Helper.executeRevokeCall();
            mOAuth2Helper.clearCredentials();
        } catch (IOException e) {
            Log.e(LOG_TAG, "revokeCredential: " + e.getMessage());
        }
        mCredential = null;
        mSessionCookie = null;
    }

    public RequestQueue getRequestQueue() {
        // Built once, on first use; proxy settings read later do not change the existing queue.
        if (mRequestQueue == null) {
            HurlStack stack = new HurlStack();
            if (Utility.isProxied(this)) {
                try {
                    ProxiedHurlStack proxied = new ProxiedHurlStack();
                    proxied.setProxy(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(Utility.getProxyHost(this), Utility.getProxyPort(this))));
                    stack = proxied;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(LOG_TAG, "proxy: " + e.getMessage());
                }
            }
            mRequestQueue = Volley.newRequestQueue(this, stack);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * Sends back the session cookie that the server set.
     */
    public void addSessionCookie(Map<String, String> headers) {
        if (mSessionCookie != null) {
            headers.put(COOKIE, mSessionCookie);
        }
    }

    /**
     * Keeps the session cookie of an answer.
     */
    public void checkSessionCookie(Map<String, String> headers) {
        // Header names are compared ignoring case.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (SET_COOKIE.equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                // Keeps only name=value, so "SID=abc; Path=/" becomes "SID=abc"; if several
                // entries match, the last one iterated wins.
                mSessionCookie = header.getValue().split(";")[0];
            }
        }
    }

    public Typeface getAwesomeTypeface() {
        if (mAwesomeTypeface == null) {
            mAwesomeTypeface = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        }
        return mAwesomeTypeface;
    }

    /**
     * Registers this device on the push server, with the codice persona as alias (null after a
     * logout).
     */
    public void registerForPush(String alias) {
        AeroGearGCMPushConfiguration config = RegistrarManager.config(PUSH_REGISTRAR, AeroGearGCMPushConfiguration.class)
                .setPushServerURI(URI.create(Utility.getBaseUrl(this)))
                .setSenderIds(Utility.getPushGCM_SENDER_ID(this))
                .setVariantID(Utility.getPushVARIANT_ID(this))
                .setSecret(Utility.getPushSECRET(this))
                .setAlias(alias);
        // Registration runs asynchronously and its outcome is only logged, so callers get no
        // result.
        config.asRegistrar().register(this, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                Log.d(LOG_TAG, "push registration done");
            }

            @Override
            public void onFailure(Exception e) {
                Log.e(LOG_TAG, "push registration: " + e.getMessage());
            }
        });
    }

    public boolean checkPlayServicesAvailability(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // A non-recoverable error shows nothing and still returns false, so the caller has to
        // handle the missing services.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Registers NotifyingHandler.instance for push messages between this call and
     * mainActivityPaused.
     */
    public static void mainActivityResumed(MainActivity activity) {
        RegistrarManager.registerMainThreadHandler(NotifyingHandler.instance);
    }

    public static void mainActivityPaused() {
        RegistrarManager.unregisterMainThreadHandler(NotifyingHandler.instance);
    }
}
