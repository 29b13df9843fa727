/*
 * Tests the study plan and the detail of an exam for a logged-in user whose favourite career is
 * set before any screen starts. The plan test waits for the list, reads each row as a year or an
 * exam, then opens an exam whose tabs grow as its data arrives and checks each tab's page, a room
 * link, state restored from a parcel, and a suspended exam. openExam clicks a list position and
 * builds the started screen; page selects a tab and waits for its fragment's view; tabs reads the
 * pager's titles.
 */
package it.welletor.polimimobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.welletor.polimimobile.activity.aule.AuleDettaglioActivity;
import it.welletor.polimimobile.activity.libretto.EsameDettaglioActivity;
import it.welletor.polimimobile.activity.libretto.LibrettoListActivity;
import it.welletor.polimimobile.data.model.AulaPOJO;
import it.welletor.polimimobile.utils.MatricolaPreferita;
import it.welletor.polimimobile.utils.adapter.AbsTabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The study plan grouped by year, and an exam's detail tabs. */
@RunWith(RobolectricTestRunner.class)
public class LibrettoTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.login("mario");
        // The favourite career chooses which plan the screens load.
        MatricolaPreferita.putMatricola(RuntimeEnvironment.getApplication(), "845123");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ActivityController<EsameDettaglioActivity> openExam(LibrettoListActivity libretto, int position) {
        ListView list = (ListView) libretto.findViewById(android.R.id.list);
        // A null view is passed; only the position is used.
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(libretto).getNextStartedActivity();
        return Robolectric.buildActivity(EsameDettaglioActivity.class, intent).setup();
    }

    private static View page(EsameDettaglioActivity activity, int tab) throws Exception {
        activity.getSupportActionBar().setSelectedNavigationItem(tab);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        AbsTabFragmentPagerAdapter adapter = (AbsTabFragmentPagerAdapter) pager.getAdapter();
        // Selecting the action bar tab moves the pager; the wait lasts until that tab's fragment
        // has a view.
        Host.runUntil(() -> adapter.getItem(tab).getView() != null);
        return adapter.getItem(tab).getView();
    }

    private static List<String> tabs(EsameDettaglioActivity activity) {
        List<String> titles = new ArrayList<>();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    @Test
    public void thePlanIsGroupedByYearAndAnExamShowsItsDetailTabs() throws Exception {
        LibrettoListActivity libretto = Robolectric.buildActivity(LibrettoListActivity.class).setup().get();
        ListView list = (ListView) libretto.findViewById(android.R.id.list);
        // Row 0 is the course header, so a count above 1 shows that plan rows have arrived.
        Host.runUntil(() -> list.getAdapter().getCount() > 1);

        List<String> rows = new ArrayList<>();
        // Starting at 1 skips the header; exam rows have their own text view and year rows fall
        // back to the standard one.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView exam = (TextView) row.findViewById(R.id.textItemPianoInsegn);
            rows.add(exam != null ? exam.getText().toString() : text(row, android.R.id.text1));
        }
        // Years go newest first, each followed by its exams.
        assertEquals(List.of("2025", "Reti", "Basi di Dati", "2024", "Fisica", "Geometria", "Analisi Matematica"), rows);
        assertEquals("Ingegneria Informatica", text(list.getAdapter().getView(0, null, list), R.id.textNomeCds));
        assertEquals("Average: 28.3", text(libretto.getWindow().getDecorView(), R.id.mediaPiano));
        assertEquals("Credits passed: 30", text(libretto.getWindow().getDecorView(), R.id.cfu_totPiano));

        // Position 7 counts the header at 0, so it is the last exam of the older year.
        ActivityController<EsameDettaglioActivity> controller = openExam(libretto, 7);
        EsameDettaglioActivity exam = controller.get();
        // Only the info tab exists at first; the other two appear when their data loads.
        assertEquals(List.of("Info"), tabs(exam));
        Host.runUntil(() -> tabs(exam).size() == 3);
        assertEquals(List.of("Info", "Registrations", "Timetable"), tabs(exam));
        assertEquals(3, exam.getSupportActionBar().getTabCount());

        ListView info = (ListView) page(exam, 0).findViewById(R.id.lista);
        assertEquals("Analisi 2", text(info.getAdapter().getView(3, null, info), R.id.textModulo));
        ListView registrations = (ListView) page(exam, 1).findViewById(R.id.lista);
        assertEquals("B2.1", text(registrations.getAdapter().getView(2, null, registrations), android.R.id.text1));
        // Clicking the registration at position 2 opens the room's detail with the room parcelled.
        registrations.performItemClick(null, 2, 2);
        Intent room = shadowOf(exam).getNextStartedActivity();
        assertEquals(AuleDettaglioActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(101, (int) ((AulaPOJO) room.getParcelableExtra("AulaSelezionata")).getId_aula());

        ListView timetable = (ListView) page(exam, 2).findViewById(R.id.lista);
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < timetable.getAdapter().getCount(); i++) {
            View row = timetable.getAdapter().getView(i, null, timetable);
            slots.add(row.findViewById(R.id.textOrarioOra) != null ? text(row, R.id.textOrarioOra) : text(row, android.R.id.text1));
        }
        // Day headings come before their time slots.
        assertEquals(List.of("Lunedi", "10:15 - 12:15", "14:15 - 16:15", "Mercoledi", "08:15 - 10:15"), slots);

        // Recreated from its parcelled state, as after the process is stopped, the exam keeps its timetable.
        Bundle state = new Bundle();
        // The state is written to a parcel and read back, so only what survives parcelling reaches
        // the new activity.
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The test's class loader lets the bundle rebuild the app's parcelled classes.
        Bundle saved = parcel.readBundle(getClass().getClassLoader());
        EsameDettaglioActivity restored = Robolectric.buildActivity(EsameDettaglioActivity.class, exam.getIntent()).setup(saved).get();
        // All three tabs are there at once with no wait, so they come from the saved state.
        assertEquals(List.of("Info", "Registrations", "Timetable"), tabs(restored));

        // Position 2 is the first exam of the newer year, which is suspended and shows a
        // suspension tab in place of the other two.
        EsameDettaglioActivity suspended = openExam(libretto, 2).get();
        Host.runUntil(() -> tabs(suspended).equals(List.of("Info", "Suspension")));
        // The suspension reason's two lines are shown joined by a line break.
        assertEquals("Prova orale non sostenuta\nRipetere entro giugno", text(page(suspended, 1), R.id.textMotivoSosp));
    }
}
