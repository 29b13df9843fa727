/*
 * Robolectric tests of the directory screen. It is a pager holding a favourites tab and a search
 * tab, backed by the stub's directory. The search helper types text, fires the IME search action
 * and waits until either the field shows an error or the empty view reads "No contacts". It then
 * reads the names shown in the list rows. A contact is opened through the intent the container
 * starts, its detail rows are clicked, and favourites are checked again in a freshly built
 * container.
 */
package it.welletor.polimimobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.welletor.polimimobile.activity.rubrica.RubricaContainerActivity;
import it.welletor.polimimobile.activity.rubrica.RubricaDettaglioActivity;
import it.welletor.polimimobile.utils.adapter.AbsTabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The directory, a contact's detail, calls and mails, favourites. */
@RunWith(RobolectricTestRunner.class)
public class RubricaTest {

    /**
     * Pager positions of the favourites and search tabs, as passed to tab().
     */
    private static final int PREFERITI = 0;
    private static final int CERCA = 1;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * The tab's content is reached through the adapter's fragment for that position, not through
     * the pager's child views.
     */
    private static View tab(RubricaContainerActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return ((AbsTabFragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static List<String> search(View tab, String text) throws Exception {
        EditText field = (EditText) tab.findViewById(R.id.edit_cerca_rubrica);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) tab.findViewById(android.R.id.list);
        // The wait ends on either outcome: a validation error on the field, or the empty view
        // reading "No contacts". The list is read afterwards, whatever its size.
        Host.runUntil(() -> field.getError() != null || ((TextView) tab.findViewById(android.R.id.empty)).getText().toString().equals("No contacts"));
        List<String> names = new ArrayList<>();
        // Each row is built through the adapter with a null convertView, so rows are read even
        // when they are not laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return names;
    }

    /**
     * The same row reading as in search, for any adapter. On the detail list the section headers
     * come out as rows too.
     */
    private static List<String> rows(ListAdapter adapter, ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    @Test
    public void searchByNameOrNumberAndTheShortSearchError() throws Exception {
        RubricaContainerActivity activity = Robolectric.buildActivity(RubricaContainerActivity.class).setup().get();
        View cerca = tab(activity, CERCA);
        // A three-letter name fragment matches both contacts, while a number fragment matches only
        // the one whose number contains it.
        assertEquals(List.of("Rossi Anna", "Rossini Paolo"), search(cerca, "ros"));
        assertEquals(List.of("Rossini Paolo"), search(cerca, "4100"));

        // A baseline hit count, used to show that the two-letter search below sends no request at
        // all.
        int before = StubServer.hits.getOrDefault("/info-didattica/rest/mobileapp/ricerca_rubrica/", 0);
        assertEquals(List.of(), search(cerca, "ro"));
        assertEquals("3 characters at least", ((EditText) cerca.findViewById(R.id.edit_cerca_rubrica)).getError().toString());
        assertEquals(before, (int) StubServer.hits.getOrDefault("/info-didattica/rest/mobileapp/ricerca_rubrica/", 0));
    }

    @Test
    public void aContactsDetailCallsMailsAndBecomesAFavourite() throws Exception {
        RubricaContainerActivity container = Robolectric.buildActivity(RubricaContainerActivity.class).setup().get();
        View cerca = tab(container, CERCA);
        search(cerca, "anna");
        ListView people = (ListView) cerca.findViewById(android.R.id.list);
        // Clicking the first result makes the container start the detail screen. The captured
        // intent is then used to build that screen.
        people.performItemClick(people.getChildAt(0), 0, people.getItemIdAtPosition(0));
        Intent intent = shadowOf(container).getNextStartedActivity();

        RubricaDettaglioActivity detail = Robolectric.buildActivity(RubricaDettaglioActivity.class, intent).setup().get();
        ListView contacts = (ListView) detail.findViewById(R.id.listaContatti);
        Host.runUntil(() -> contacts.getAdapter() != null);
        // Headers count as positions: 0 is the Phone header, 1 and 2 are the phones, 3 is the Fax
        // header, 4 is the fax, 5 is the Mail header and 6 is the mail.
        assertEquals(List.of("Phone", "02 2399 4001", "02 2399 4002", "Fax", "02 2399 4099", "Mail", "anna.rossi@welletor.example"),
                rows(contacts.getAdapter(), contacts));
        assertEquals("Rossi Anna", ((TextView) detail.findViewById(R.id.textNomeContatto)).getText().toString());

        // Position 1 is the first phone. It must start ACTION_CALL with the spaces of the shown
        // number removed from the tel: URI.
        contacts.performItemClick(null, 1, 1);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0223994001", call.getDataString());
        // Position 4 is the fax number, and clicking it must start no activity.
        contacts.performItemClick(null, 4, 4);
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Position 6 is the mail row. It opens a chooser whose wrapped intent carries the address
        // as its data.
        contacts.performItemClick(null, 6, 6);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("anna.rossi@welletor.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

        // The first click adds the contact to favourites. A new container built afterwards must
        // list it.
        detail.findViewById(R.id.action_rubrica_preferiti).performClick();
        RubricaContainerActivity again = Robolectric.buildActivity(RubricaContainerActivity.class).setup().get();
        View preferiti = tab(again, PREFERITI);
        // An empty filter lists every favourite, and "bia" matches none.
        assertEquals(List.of("Rossi Anna"), search(preferiti, ""));
        assertEquals(List.of(), search(preferiti, "bia"));

        // A second click on the same button removes the favourite. The existing favourites tab
        // shows no row after the empty-filter search.
        detail.findViewById(R.id.action_rubrica_preferiti).performClick();
        assertEquals(List.of(), search(preferiti, ""));
    }
}
