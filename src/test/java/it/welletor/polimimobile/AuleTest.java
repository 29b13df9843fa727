/*
 * Tests the classroom search flow: the preference form, the results list, a room's detail, its
 * photo and navigation. form writes the search preferences before the search screen starts, then
 * waits for the locations to load and picks one; search taps the search action, builds the results
 * screen from the started intent, waits for it to finish loading and returns the room codes shown.
 * The tests cover a search for free rooms and one by code, the detail of a chosen room, a time
 * window that ends before it starts and the rounding of the time picker.
 */
package it.welletor.polimimobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import it.welletor.polimimobile.activity.aule.AuleDettaglioActivity;
import it.welletor.polimimobile.activity.aule.AuleListActivity;
import it.welletor.polimimobile.activity.aule.CercaAuleActivity;
import it.welletor.polimimobile.activity.aule.FullscreenImageActivity;
import it.welletor.polimimobile.data.model.AulaPOJO;
import it.welletor.polimimobile.utils.custompreference.WelletorTimePicker;

import java.util.ArrayList;
import java.util.List;

/** Classroom search, results, room detail, photo and navigation. */
@RunWith(RobolectricTestRunner.class)
public class AuleTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static CercaAuleActivity form(boolean libere, String dalle, String alle, String sigla) throws Exception {
        // Preferences are written before the activity is built, so the form starts with these
        // values; the day is always the same.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("checkLibere", libere).putString("liberaGiorno", "18/12/2026")
                .putString("liberaDalle", dalle).putString("liberaAlle", alle).putString("siglaAula", sigla).commit();
        CercaAuleActivity activity = Robolectric.buildActivity(CercaAuleActivity.class).setup().get();
        PreferenceFragment form = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference sedi = (ListPreference) form.findPreference("listaSedi");
        // Waits until the three locations have come from the server, so the chosen value is among
        // the entries.
        Host.runUntil(() -> sedi.getEntries().length == 3);
        sedi.setValue("MIA");
        return activity;
    }

    /** Searches, and lists the rooms that the results screen shows. */
    private static List<String> search(CercaAuleActivity activity, List<AuleListActivity> screen) throws Exception {
        activity.findViewById(R.id.action_cerca_aule).performClick();
        // The search action starts the results screen, whose intent carries the search.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AuleListActivity list = Robolectric.buildActivity(AuleListActivity.class, intent).setup().get();
        ListView rooms = (ListView) list.findViewById(android.R.id.list);
        // The empty view's text is taken as the sign that loading ended; the wait holds even when
        // rooms are found, as the empty view is set up anyway.
        Host.runUntil(() -> ((TextView) list.findViewById(android.R.id.empty)).getText().toString().equals("No classrooms"));
        List<String> sigle = new ArrayList<>();
        // Rows are built from the adapter, so every result counts, laid out or not.
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            View row = rooms.getAdapter().getView(i, null, rooms);
            sigle.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        // The results screen is handed back so the caller can click in it.
        screen.add(list);
        return sigle;
    }

    @Test
    public void freeRoomsAndRoomsBySiglaOpenTheirDetail() throws Exception {
        List<AuleListActivity> screens = new ArrayList<>();
        // Free rooms from 10:00 to 12:00 give one room; a search by the lower-case code b2 still
        // finds both B2 rooms.
        assertEquals(List.of("B2.2"), search(form(true, "10:00", "12:00", ""), screens));
        assertEquals(List.of("B2.1", "B2.2"), search(form(false, "10:00", "12:00", "b2"), screens));

        AuleListActivity list = screens.get(1);
        ListView rooms = (ListView) list.findViewById(android.R.id.list);
        // The first result opens the detail screen with the chosen room parcelled under
        // AulaSelezionata.
        rooms.performItemClick(rooms.getChildAt(0), 0, rooms.getItemIdAtPosition(0));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("B2.1", ((AulaPOJO) detail.getParcelableExtra("AulaSelezionata")).getSigla());

        AuleDettaglioActivity activity = Robolectric.buildActivity(AuleDettaglioActivity.class, detail).setup().get();
        // The detail fills in once the room's data has loaded.
        Host.runUntil(() -> ((TextView) activity.findViewById(R.id.textEdificio)).getText().toString().equals("Edificio 2"));
        assertEquals("Aula", ((TextView) activity.findViewById(R.id.textCategoria)).getText().toString());
        assertEquals("Metro Piola: 5 minuti a piedi", ((TextView) activity.findViewById(R.id.textPercorsi)).getText().toString());

        View photo = activity.findViewById(R.id.imgFotoAula);
        // Two taps 150 ms apart, each held 50 ms, leave 100 ms between the first release and the
        // second press, a double tap that opens the photo full screen.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 150}) {
            photo.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            photo.onTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        Intent fullscreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenImageActivity.class.getName(), fullscreen.getComponent().getClassName());
        // The full-size image address is passed as an extra.
        assertEquals("https://m.services.example/info-didattica/img/aula101.png", fullscreen.getStringExtra("full_screen_image_url"));

        activity.findViewById(R.id.action_naviga).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The view intent's data holds the room's coordinates followed by its code in parentheses.
        assertTrue(navigation.getDataString(), navigation.getDataString().contains("45.4785,9.227(B2.1)"));
    }

    @Test
    public void aWindowThatEndsBeforeItStartsIsRefused() throws Exception {
        // The window runs from 12:00 to 10:00, so it ends before it starts.
        CercaAuleActivity activity = form(true, "12:00", "10:00", "");
        activity.findViewById(R.id.action_cerca_aule).performClick();
        // No results screen starts; a toast explains instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("The start time must come before the end time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTimePreferenceStoresTheChosenQuarterHour() throws Exception {
        CercaAuleActivity activity = form(true, "08:00", "10:00", "");
        PreferenceFragment form = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        ListView fields = (ListView) form.getView().findViewById(android.R.id.list);
        DialogPreference alle = (DialogPreference) form.findPreference("liberaAlle");
        // The list position of the end-time field is found and clicked, which opens its dialog.
        for (int i = 0; i < fields.getCount(); i++) {
            if (fields.getItemAtPosition(i) == alle) {
                fields.performItemClick(null, i, i);
            }
        }
        AlertDialog dialog = (AlertDialog) alle.getDialog();
        WelletorTimePicker picker = (WelletorTimePicker) dialog.findViewById(R.id.time_picker);
        picker.setCurrentHour(11);
        // The minute is set as 3 and stored as 45, that is 3 × 15, so 11 and 3 give 11:45.
        picker.setCurrentMinute(3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that is always true runs pending services and the main looper once.
        Host.runUntil(() -> true);

        assertEquals("11:45", PreferenceManager.getDefaultSharedPreferences(activity).getString("liberaAlle", null));
        // The summary follows the stored value at once.
        assertEquals("11:45", alle.getSummary().toString());
    }
}
