/*
 * Drives the main, login and info screens under Robolectric against the stub server, with Host
 * giving each test a fresh app state and running started services until a condition holds. The
 * helpers read the side menu by building rows straight from its adapter, and startLoggedIn signs a
 * stub user in before the dashboard starts, then waits until that user's careers and services
 * arrive. The tests cover signing in through the web page, choosing the favourite career, refusing
 * a code, logging out, refreshing a credential near expiry, server errors with and without a user,
 * and the language and info rows.
 */
package it.welletor.polimimobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import it.welletor.polimimobile.activity.InfoActivity;
import it.welletor.polimimobile.activity.main.LoginActivity;
import it.welletor.polimimobile.activity.main.MainActivity;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.utils.MatricolaPreferita;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import stub.StubServer;

/** Login, the side menu with the user's careers, language, info, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Clears the stub server's records and the app's static state before each test, so no login,
     * registration or cached user carries over.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * The menu list is the standard list id inside the menu frame, not a top-level view of the
     * activity.
     */
    static ListView menu(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
    }

    /**
     * Each row is built fresh from the adapter with no view to recycle, so it shows the adapter's
     * current data even for rows that are not laid out.
     */
    static View row(MainActivity activity, int position) {
        ListView list = menu(activity);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The tests use the frame's visibility to check whether the menu is open; a chosen career
     * closes it.
     */
    static boolean menuShown(MainActivity activity) {
        return activity.findViewById(R.id.menu_frame).getVisibility() == View.VISIBLE;
    }

    /** A logged-in dashboard whose careers have arrived. */
    static MainActivity startLoggedIn(String user) throws Exception {
        // The credential is stored before the activity starts, so the dashboard starts logged in.
        Host.login(user);
        MainActivity activity = DashboardTest.startMain();
        // A logged-out menu has 5 rows and the anonymous dashboard 5 tiles, as the logout test
        // checks, so counts above those show the careers and the logged-in services have arrived.
        Host.runUntil(() -> menu(activity).getCount() > 6 && DashboardTest.grid(activity).getCount() > 5);
        return activity;
    }

    /**
     * Scans the push registrations the stub recorded; Objects.equals lets a null alias match a
     * registration made without one, which the logout test relies on.
     */
    private static boolean registeredWith(String alias) {
        for (Map<String, String> registration : StubServer.registrations) {
            if (java.util.Objects.equals(alias, registration.get("alias"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginThroughTheSideMenuShowsTheUserAndRegistersPush() throws Exception {
        MainActivity main = DashboardTest.startMain();
        main.findViewById(R.id.action_user_menu).performClick();
        assertTrue(menuShown(main));
        // Row 1 holds the user's details and the button that logs in or out.
        row(main, 1).findViewById(R.id.btn_loginout).performClick();
        // The login screen is started for a result, so its intent is read from that queue and used
        // to build the activity.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login).setup();
        WebView webView = (WebView) controller.get().findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The first page loaded must be the stub's authorization page, asking for offline access
        // with a redirect and the English language.
        assertTrue(url, url.startsWith("https://oauth.welletor.example/oauth/auth?"));
        assertTrue(url, url.contains("access_type=offline") && url.contains("redirect_uri=") && url.contains("lang=en"));

        // The host's part: the user signs in on the page, and the WebView reports the page's title.
        String page;
        // The page is fetched with an extra user parameter appended, so the stub signs that user
        // in and answers with a code in its title.
        try (InputStream in = new URL(url + "&user=mario").openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Adding 7 skips the seven characters of the opening title tag itself.
        String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
        // The shadow WebView runs no page, so the title goes into its originalUrl field before the
        // client's onPageFinished is called by hand.
        ReflectionHelpers.setField(shadowOf(webView), "originalUrl", title);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // The login screen finishes once it has handled the code.
        Host.runUntil(() -> controller.get().isFinishing());

        // The result comes back canceled with no data; the next check shows the token was stored
        // all the same.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(WelletorApp.getInstance().getAccessToken() != null);
        // Waits both for the careers in the menu and for a push registration under the person code
        // as alias.
        Host.runUntil(() -> menu(main).getCount() > 6 && registeredWith("10512345"));
        assertEquals("Mario Rossi", ((TextView) row(main, 1).findViewById(R.id.textUsername)).getText().toString());
        assertEquals("Person code 10512345", ((TextView) row(main, 1).findViewById(R.id.textCodPers)).getText().toString());
        // Rows 3 and 4 are the two careers; the checkbox glyph marks the favourite, here the first
        // career.
        assertEquals("Student number 845123", ((TextView) row(main, 3).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("☑", ((TextView) row(main, 3).findViewById(R.id.txt_checkbox)).getText().toString());
        assertEquals("☐", ((TextView) row(main, 4).findViewById(R.id.txt_checkbox)).getText().toString());
        // Logged-in services such as the study plan then appear among the tiles.
        Host.runUntil(() -> DashboardTest.titles(main).contains("Study plan"));
    }

    @Test
    public void tappingACareerMakesItTheFavouriteAndShowsItsServices() throws Exception {
        MainActivity main = startLoggedIn("mario");
        assertTrue(DashboardTest.titles(main).contains("Study plan"));
        main.findViewById(R.id.action_login_menu).performClick();
        assertTrue(menuShown(main));

        ListView list = menu(main);
        // Clicking row 4 chooses the second career.
        list.performItemClick(row(main, 4), 4, list.getItemIdAtPosition(4));

        assertFalse(menuShown(main));
        assertEquals("712001", MatricolaPreferita.getMatricola(main));
        assertEquals("☑", ((TextView) row(main, 4).findViewById(R.id.txt_checkbox)).getText().toString());
        // The dashboard is rebuilt for the new career: the study plan tile goes and six tiles
        // remain.
        Host.runUntil(() -> !DashboardTest.titles(main).contains("Study plan") && DashboardTest.titles(main).size() == 6);
        assertTrue(DashboardTest.titles(main).contains("Appointments"));
    }

    @Test
    public void withNoStoredFavouriteTheCareerTheServerPrefersIsChosen() throws Exception {
        // This user has no stored favourite.
        MainActivity main = startLoggedIn("giulia");

        // The favourite is the career in row 4, not the first one, so it comes from the server's
        // choice and not from the list order.
        assertEquals("901777", MatricolaPreferita.getMatricola(main));
        assertEquals("Student number 901777", ((TextView) row(main, 4).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("☑", ((TextView) row(main, 4).findViewById(R.id.txt_checkbox)).getText().toString());
    }

    @Test
    public void aRefusedCodeShowsTheError() throws Exception {
        // Built without the intent from the main screen; only the page-finished handler is
        // exercised.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView webView = (WebView) login.findViewById(R.id.webView);
        // The title carries a code the stub does not know, so the token exchange is refused.
        ReflectionHelpers.setField(shadowOf(webView), "originalUrl", "Success code=unknown");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "");
        Host.runUntil(login::isFinishing);

        // The toast carries the error name that the refused exchange returned.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("invalid_grant"));
    }

    @Test
    public void logoutRevokesTheTokenAndGoesBackToTheAnonymousDashboard() throws Exception {
        MainActivity main = startLoggedIn("mario");
        String token = WelletorApp.getInstance().getAccessToken();

        // The same button logs out when a user is signed in.
        row(main, 1).findViewById(R.id.btn_loginout).performClick();

        // The token is gone as soon as the click returns, before any request completes.
        assertNull(WelletorApp.getInstance().getAccessToken());
        // Waits for the stub to record the revocation of the old token, a registration without an
        // alias, and the five anonymous tiles in their default order.
        Host.runUntil(() -> StubServer.revoked.contains(token) && registeredWith(null)
                && DashboardTest.titles(main).equals(Arrays.asList("Classroom search", "Directory", "Office queues", "Fault report", "Notifications")));
        assertEquals("Log in", ((TextView) row(main, 1).findViewById(R.id.btn_loginout)).getText().toString());
        // The careers rows are gone, leaving the 5 rows of the logged-out menu.
        assertEquals(5, menu(main).getCount());
    }

    @Test
    public void aCredentialAboutToExpireIsRefreshedBeforeUse() throws Exception {
        Host.login("giulia");
        String token = WelletorApp.getInstance().getAccessToken();
        // The stored expiry is set 90 s ahead, so the credential counts as about to expire when it
        // is loaded again.
        PreferenceManager.getDefaultSharedPreferences(WelletorApp.getInstance()).edit()
                .putLong("welletor_expiration_time", System.currentTimeMillis() + 90000).commit();
        // Loading the credential refreshes it before any use, so a new token is returned right
        // away.
        WelletorApp.getInstance().loadCredential();

        String refreshed = WelletorApp.getInstance().getAccessToken();

        assertNotEquals(token, refreshed);
        assertNotEquals(null, refreshed);
        long expiry = PreferenceManager.getDefaultSharedPreferences(WelletorApp.getInstance()).getLong("welletor_expiration_time", 0);
        // The new expiry lies more than 3,000,000 ms, that is 50 minutes, ahead.
        assertTrue(expiry > System.currentTimeMillis() + 3000000);
    }

    @Test
    public void aServerErrorAboutTheUserLogsOut() throws Exception {
        Host.login("mario");
        // The token is revoked at the stub directly, so the app's next request with it is refused.
        new URL("https://oauth.welletor.example/oauth/revoke?token=" + WelletorApp.getInstance().getAccessToken()).openStream().close();
        MainActivity main = DashboardTest.startMain();

        // The refusal makes the app drop the token and show the connection error dialog.
        Host.runUntil(() -> WelletorApp.getInstance().getAccessToken() == null
                && main.getSupportFragmentManager().findFragmentByTag("ConnectionErrorDialogFragment") != null);
        assertEquals("Log in", ((TextView) row(main, 1).findViewById(R.id.btn_loginout)).getText().toString());
    }

    @Test
    public void aServerErrorWhileLoggedOutIsShownWithoutALogout() throws Exception {
        // The services list answers HTTP 200 but with an error code of 500 in its body, so the app
        // must read the body to see the failure.
        StubServer.fault("/info-didattica/rest/mobileapp/elencoServiziShell/", 200, "{\"code\": 500, \"message\": \"Servizio non disponibile\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_user_menu).performClick();

        Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ConnectionErrorDialogFragment") != null);
        // A logout would close the menu, so a menu still open shows the error caused none.
        assertTrue("a logout closes the menu", menuShown(main));
    }

    @Test
    public void theLanguageFlagsSwitchTheAppAndInfoOpensInfoActivity() throws Exception {
        MainActivity main = DashboardTest.startMain();
        // The language row is second from the end and the info row last.
        int lingua = menu(main).getCount() - 2;
        row(main, lingua).findViewById(R.id.btn_ita).performClick();
        // After the Italian flag the tiles show their Italian titles.
        Host.runUntil(() -> DashboardTest.titles(main).contains("Ricerca aule"));
        assertEquals("Lingua", ((TextView) row(main, lingua).findViewById(R.id.msg_lang)).getText().toString());

        ListView list = menu(main);
        int info = list.getCount() - 1;
        list.performItemClick(row(main, info), info, list.getItemIdAtPosition(info));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());

        InfoActivity about = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        // The info screen shows the app's name and version.
        assertEquals("Welletor Mobile 1.0", ((TextView) about.findViewById(R.id.textInfoVersione)).getText().toString());
        about.findViewById(R.id.btn_twitter).performClick();
        // The social button starts a view intent for the account page.
        assertEquals("https://twitter.com/#!/welletor", shadowOf(about).getNextStartedActivity().getDataString());
    }
}
