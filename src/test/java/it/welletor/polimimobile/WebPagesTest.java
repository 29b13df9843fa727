/*
 * Checks two kinds of page. The office-queue list fills from the server, and tapping a row starts
 * a detail activity whose WebView loads that office's queue URL. The booking and notifications
 * activities load their start page with the signed-in access token, the device category and the
 * language. On all three, the checks read the URL the WebView was asked to load. The booking and
 * notifications checks also make sure that Back does not close the page.
 */
package it.welletor.polimimobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.welletor.polimimobile.activity.codasegreteria.CodaSegreteriaActivity;
import it.welletor.polimimobile.activity.codasegreteria.CodaSegreteriaDettaglioActivity;
import it.welletor.polimimobile.activity.geco.PrenotazioneAppuntamentoActivity;
import it.welletor.polimimobile.activity.notifiche.NotificheListActivity;
import it.welletor.polimimobile.application.WelletorApp;

/** The office queues, and the booking and notifications pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() throws Exception {
        // Host.start runs before every test, so each activity built below can reach the server as
        // soon as it is created.
        Host.start();
    }

    /**
     * Robolectric's WebView shadow records the last URL passed to it without fetching anything, so
     * the assertions compare the exact string each activity builds.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void anOfficeOpensItsQueuePage() throws Exception {
        CodaSegreteriaActivity activity = Robolectric.buildActivity(CodaSegreteriaActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The wait ends only when the adapter holds exactly two rows; the assertion below reads
        // the row at position 1.
        Host.runUntil(() -> list.getAdapter().getCount() == 2);
        // getView with a null convertView builds a fresh row for position 1, and text1 is the
        // platform's standard list-item text view.
        assertEquals("Segreteria Bovisa", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());

        // Robolectric does not launch the activity that the click starts; it records the intent,
        // and getNextStartedActivity takes it so the detail activity can be built from the same
        // extras.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CodaSegreteriaDettaglioActivity page = Robolectric.buildActivity(CodaSegreteriaDettaglioActivity.class, intent).setup().get();
        assertEquals("https://m.services.example/info-didattica/code/bovisa/mobile/android", loadedUrl(page));
    }

    @Test
    public void bookingAndNotificationsLoadTheirPagesWithTheToken() throws Exception {
        // The token is read after Host.login, so the expected URLs below carry the token of that
        // sign-in.
        Host.login("mario");
        String token = WelletorApp.getInstance().getAccessToken();

        Activity booking = Robolectric.buildActivity(PrenotazioneAppuntamentoActivity.class).setup().get();
        // The value lang=en follows from Robolectric's default English locale.
        assertEquals("https://m.services.example/info-didattica/startgecomobile.jsp?access_token=" + token
                + "&polij_device_category=SMARTPHONE&lang=en", loadedUrl(booking));
        // Activity's default onBackPressed finishes the activity, so this check fails unless the
        // page handles Back itself.
        booking.onBackPressed();
        assertFalse(booking.isFinishing());

        Activity notifiche = Robolectric.buildActivity(NotificheListActivity.class).setup().get();
        assertEquals("https://m.services.example/info-didattica/startnotifiche.jsp?access_token=" + token
                + "&polij_device_category=SMARTPHONE&lang=en", loadedUrl(notifiche));
        notifiche.onBackPressed();
        assertFalse(notifiche.isFinishing());
    }
}
