/*
 * Gathers static helpers. Some build intents that open a social profile, a map location, a phone
 * call or a mail app, preferring an installed app and otherwise falling back to a web page or a
 * chooser. One wipes the content provider cache, Volley's request cache and all default
 * preferences. The rest read the manifest's application meta-data: "server" picks which WSConfig
 * entries supply the REST, GECO, push and base addresses, "polij_test" picks the push credentials,
 * and "proxy" holds a host:port pair.
 */
package it.welletor.polimimobile.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.util.Patterns;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.provider.WelletorContent;
import it.welletor.polimimobile.data.service.WSConfig;

/**
 * Classe con delle utilità varie
 */
public final class Utility {

    public static final String SI = "S";
    public static final String NO = "N";

    public static final boolean ACTIVATE_ALL_LOGS = false;

    public static final Intent getFacebookIntent(Context c) {
        Intent i;
        try {
            // getPackageInfo throws when the Facebook app is not installed. Any exception lands in
            // the catch and selects the web profile instead.
            c.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/171862262872506"));
        }
        catch (Exception e) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/welletor"));
        }
        return i;
    }

    public static final Intent getTwitterIntent(Context c) {
        Intent i;
        try {
            // Same pattern as the Facebook intent: the app URI when the Twitter app is present,
            // and the web page otherwise.
            c.getPackageManager().getPackageInfo("com.twitter.android", 0);
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=253099487"));
        }
        catch (Exception e) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/welletor"));
        }
        return i;
    }

    /**
     * Se navigatore installato lancio il navigatore altrimenti mostro una pagina su maps
     * @param c
     * @param latitude
     * @param longitude
     * @param label
     * @return
     */
    public static final Intent getNavigationIntent(Context c, Double latitude, Double longitude, String label) {
        Intent i;
        try {
            // Only NameNotFoundException, thrown when Google Maps is absent, switches to the web
            // URI. Any other failure propagates to the caller.
            c.getPackageManager().getPackageInfo("com.google.android.apps.maps", 0);
            // The label is URI-encoded. For example, 45.47, 9.22 and "Aula" give
            // "geo:0,0?q=45.47,9.22(Aula)".
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + Uri.encode(label) + ")"));
            // Pins the intent to the Maps activity so that no app chooser appears.
            i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        }
        catch (PackageManager.NameNotFoundException e) {
            i = new Intent(Intent.ACTION_VIEW, getMapsUri(latitude, longitude, label));
        }
        return i;
    }

    /**
     * Genera l'uri da utilizzare con google maps
     * @param latitude
     * @param longitude
     * @param label
     * @return
     */
    public static final Uri getMapsUri(Double latitude, Double longitude, String label) {
        // Uses the same "lat,lng(label)" query form as the geo URI, with the label URI-encoded. A
        // null latitude or longitude is concatenated as the text "null".
        return Uri.parse("https://maps.google.com/maps?f=d&q=" + latitude + "," + longitude + "(" + Uri.encode(label) + ")");
    }

    /**
     * Lancia una chiamata verso il numero di telefono specificato
     * @param context Contesto in cui vengono richieste
     * @param number Numero verso cui lanciare la chiamata
     */
    public static final void startCallActivity(Context context, String number) {

        // Separators such as spaces and dashes in formatted input are dropped before validation.
        String nr = PhoneNumberUtils.stripSeparators(number);

        // Testiamo la validità del numero di telefono
        if (PhoneNumberUtils.isGlobalPhoneNumber(nr)) {
            String uri = "tel:" + nr;
            // ACTION_CALL places the call directly rather than opening the dialer, which requires
            // the CALL_PHONE permission. A number that fails the check starts nothing.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        }
    }

    /**
     * Lancio un intent per spedire una mail affidadomi alle possibili app installate
     * @param context Contesto in cui vengono richieste le azioni
     * @param email Recapito a cui inviare la mail
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static final void startMailActivity(Context context, String email) {

        // Testiamo la validità del campo

        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) || (Patterns.EMAIL_ADDRESS.matcher(email).matches())) {

            // The mailto URI is built with fromParts so the address is encoded, and subject and
            // body start empty. On Froyo and earlier, the address is not validated because the
            // first condition already holds.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",email,null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            // The chooser lets the user pick among installed mail apps and is titled with the
            // action_send_mail string.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.action_send_mail)));
        }
    }

    /**
     * Controllo se è possibile effettuare una chiamata telefonica
     * @param context Contesto in cui vengono effettuate le richieste
     * @return sempre true
     */
    public static final boolean canMakePhoneCall(Context context) {

        return true;
    }

    /**
     * Pulizia dei dati presenti in cache
     */
    public static final void clearCache(Context context) {

        // Pulizia della cache del provider
        context.getContentResolver().delete(WelletorContent.DbRestRequest.CONTENT_URI, null, null);

        // Pulizia della cache in memoria del volley
        WelletorApp.getInstance().getRequestQueue().getCache().clear();

        // Pulizia delle preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Clears every key in the default preferences. This also removes the badge count, the
        // chosen language and the saved matricola kept there by the other utility classes, so
        // their getters return their defaults afterwards.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean isPolijTest(Context context) {

        boolean test = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // getBoolean yields false when "polij_test" is absent. That then selects the
            // production credentials in the three push getters below.
            test = ai.metaData.getBoolean("polij_test");

        } catch (PackageManager.NameNotFoundException e) {
            //pass
        }
        return test;
    }

    /**
     * The "server" meta-data value, compared ignoring case, chooses the entry. "TEST" or "SVI"
     * give the test entry, and two further values give the SVI2 and SVI entries. Anything else,
     * including an absent key (getString then returns null), gives the production entry, as does a
     * missing package. getGecoURL, getPushURL and getBaseUrl repeat the same mapping, so a new
     * server value has to be added to all four.
     */
    public static WSConfig getServer(Context context){

        WSConfig server;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if ("TEST".equalsIgnoreCase(ai.metaData.getString("server")) || "SVI".equalsIgnoreCase(ai.metaData.getString("server"))){
                server = WSConfig.REST_IP_TEST;
            } else if ("IANNE".equalsIgnoreCase(ai.metaData.getString("server"))){
                server = WSConfig.REST_IP_SVI2;
            } else if ("TERRUZ".equalsIgnoreCase(ai.metaData.getString("server"))){
                server = WSConfig.REST_IP_SVI;
            } else {
                server = WSConfig.REST_IP;
            }


        } catch (PackageManager.NameNotFoundException e) {
            server = WSConfig.REST_IP;
        }
        return server;
    }

    public static boolean isProxied(Context context) {

        boolean proxy = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Only the presence of the key counts, whatever its value.
            proxy = ai.metaData.containsKey("proxy");

        } catch (PackageManager.NameNotFoundException e) {
            //pass
        }
        return proxy;
    }

    /**
     * Unlike the other getters, a missing package is thrown to the caller. A "proxy" value such as
     * "host:8080" yields "host", and a value without a colon is returned whole.
     */
    public static String getProxyHost(Context context) throws PackageManager.NameNotFoundException {

        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String proxyHost = ai.metaData.getString("proxy");
        return proxyHost.split(":")[0];
    }

    public static int getProxyPort(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String proxyHost = ai.metaData.getString("proxy");
        // The text after the first colon is parsed, so "host:8080" gives 8080. A value without a
        // colon throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
        // NumberFormatException.
        return Integer.valueOf(proxyHost.split(":")[1]);
    }

    public static String getGecoURL(Context context){

        String url;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if ("TEST".equalsIgnoreCase(ai.metaData.getString("server")) || "SVI".equalsIgnoreCase(ai.metaData.getString("server"))){
                // The address is read from the chosen entry's getRest_ip value, the same way as
                // for the push and base URLs below.
                url = WSConfig.GECO_IP_TEST.getRest_ip();
            } else if ("IANNE".equalsIgnoreCase(ai.metaData.getString("server"))){
                url = WSConfig.GECO_IP_SVI2.getRest_ip();
            } else if ("TERRUZ".equalsIgnoreCase(ai.metaData.getString("server"))){
                url = WSConfig.GECO_IP_SVI.getRest_ip();
            } else {
                url = WSConfig.GECO_IP.getRest_ip();
            }


        } catch (PackageManager.NameNotFoundException e) {
            url = WSConfig.GECO_IP.getRest_ip();
        }
        return url;
    }

    public static String getPushURL(Context context){

        String url;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if ("TEST".equalsIgnoreCase(ai.metaData.getString("server")) || "SVI".equalsIgnoreCase(ai.metaData.getString("server"))){
                url = WSConfig.PUSH_IP_TEST.getRest_ip();
            } else if ("IANNE".equalsIgnoreCase(ai.metaData.getString("server"))){
                url = WSConfig.PUSH_IP_SVI2.getRest_ip();
            } else if ("TERRUZ".equalsIgnoreCase(ai.metaData.getString("server"))){
                url = WSConfig.PUSH_IP_SVI.getRest_ip();
            } else {
                url = WSConfig.PUSH_IP.getRest_ip();
            }


        } catch (PackageManager.NameNotFoundException e) {
            url = WSConfig.PUSH_IP.getRest_ip();
        }
        return url;
    }

    public static String getBaseUrl(Context context){

        String url;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if ("TEST".equalsIgnoreCase(ai.metaData.getString("server")) || "SVI".equalsIgnoreCase(ai.metaData.getString("server"))){
                url = WSConfig.BASE_URL_TEST.getRest_ip();
            } else if ("IANNE".equalsIgnoreCase(ai.metaData.getString("server"))){
                url = WSConfig.BASE_URL_SVI2.getRest_ip();
            } else if ("TERRUZ".equalsIgnoreCase(ai.metaData.getString("server"))){
                url = WSConfig.BASE_URL_SVI.getRest_ip();
            } else {
                url = WSConfig.BASE_URL.getRest_ip();
            }


        } catch (PackageManager.NameNotFoundException e) {
            url = WSConfig.BASE_URL.getRest_ip();
        }
        return url;
    }

    public static String getPushGCM_SENDER_ID(Context context){

        // The "polij_test" flag chooses between the test and production sender id, read through
        // getRest_ip like the addresses.
        return isPolijTest(context)
                ? WSConfig.PUSH_TEST_GCM_SENDER_ID.getRest_ip()
                : WSConfig.PUSH_GCM_SENDER_ID.getRest_ip();
    }

    public static String getPushVARIANT_ID(Context context){
        return isPolijTest(context)
                ? WSConfig.PUSH_TEST_VARIANT_ID.getRest_ip()
                : WSConfig.PUSH_VARIANT_ID.getRest_ip();
    }

    public static String getPushSECRET(Context context){
        return isPolijTest(context)
                ? WSConfig.PUSH_TEST_SECRET.getRest_ip()
                : WSConfig.PUSH_SECRET.getRest_ip();
    }

}
