/*
 * Tests the dashboard grid of the main screen: the tiles shown, their order, their badges, the
 * screens they open, reordering by drag and the login tooltip on first start. startMain builds the
 * activity and waits until the grid has tiles and no layout pending; titles reads the tiles laid
 * out. Other test classes reuse both helpers.
 */
package it.welletor.polimimobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.welletor.polimimobile.activity.aule.CercaAuleActivity;
import it.welletor.polimimobile.activity.codasegreteria.CodaSegreteriaActivity;
import it.welletor.polimimobile.activity.main.MainActivity;
import it.welletor.polimimobile.activity.notifiche.NotificheListActivity;
import it.welletor.polimimobile.activity.rubrica.RubricaContainerActivity;
import it.welletor.polimimobile.activity.segnalazioneguasti.SegnalazioneGuastiSedeListActivity;
import it.welletor.polimimobile.data.provider.WelletorContent.DbOrdinamentoServizi;
import it.welletor.polimimobile.utils.BadgeCounter;
import it.welletor.polimimobile.utils.tooltips.ToolTipView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dashboard's tiles, their activities, their order and the first-run tooltip. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    static MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = grid(activity);
        // Waits for tiles and a finished layout, since the tests read tile positions and sizes.
        Host.runUntil(() -> grid.getChildCount() > 0 && !activity.getWindow().getDecorView().isLayoutRequested());
        return activity;
    }

    static GridView grid(MainActivity activity) {
        return (GridView) activity.findViewById(R.id.dashboardPublicGridView);
    }

    /**
     * Only laid-out children are read, so the list holds just the tiles on screen.
     */
    static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        GridView grid = grid(activity);
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        return titles;
    }

    @Test
    public void loggedOutDashboardShowsTheAnonymousServicesInTheStoredOrder() throws Exception {
        // A stored ordering row is inserted before the activity starts; the expected titles differ
        // from the default order the other tests see.
        RuntimeEnvironment.getApplication().getContentResolver().insert(DbOrdinamentoServizi.CONTENT_URI,
                DbOrdinamentoServizi.getContentValues(8, 0));
        MainActivity activity = startMain();

        assertEquals(Arrays.asList("Notifications", "Classroom search", "Directory", "Office queues", "Fault report"),
                titles(activity));
        View notifiche = grid(activity).getChildAt(0);
        // The notifications tile shows a badge of 2, the same count BadgeCounter keeps; the other
        // tiles hide theirs.
        assertEquals(View.VISIBLE, notifiche.findViewById(R.id.badge).getVisibility());
        assertEquals("2", ((TextView) notifiche.findViewById(R.id.badge)).getText().toString());
        assertEquals(View.GONE, grid(activity).getChildAt(1).findViewById(R.id.badge).getVisibility());
        assertEquals(2, BadgeCounter.getBadge(activity));
    }

    @Test
    public void eachTileOpensItsService() throws Exception {
        MainActivity activity = startMain();
        GridView grid = grid(activity);
        // The default order of the anonymous tiles, as the logout test also expects.
        List<Class<?>> expected = Arrays.asList(CercaAuleActivity.class, RubricaContainerActivity.class,
                CodaSegreteriaActivity.class, SegnalazioneGuastiSedeListActivity.class, NotificheListActivity.class);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each click starts one screen, and reading it takes it off the queue, so the next
            // round sees the next tile's screen.
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            assertEquals(expected.get(i).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void draggingATileReordersTheDashboardAndTheOrderSurvivesARestart() throws Exception {
        MainActivity activity = startMain();
        GridView grid = grid(activity);
        View first = grid.getChildAt(0);
        View third = grid.getChildAt(2);
        // A long click starts the drag of the first tile; a move and a release at the centre of
        // the third tile drop it there.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, grid.getItemIdAtPosition(0));
        long now = SystemClock.uptimeMillis();
        float x = third.getLeft() + third.getWidth() / 2f;
        float y = third.getTop() + third.getHeight() / 2f;
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the pending work, including storing the new order.
        Host.runUntil(() -> true);

        // The first tile moves to position 2 and the two before it shift left.
        List<String> reordered = Arrays.asList("Directory", "Office queues", "Classroom search", "Fault report", "Notifications");
        assertEquals(reordered, titles(activity));
        // A new activity reads the stored order, so the change lasts after a restart.
        assertEquals(reordered, titles(startMain()));
    }

    @Test
    public void theLoginTooltipShowsOnFirstStartUntilClicked() throws Exception {
        MainActivity activity = startMain();
        ViewGroup tooltips = (ViewGroup) activity.findViewById(R.id.toolTipLogin);
        // On first start the login container holds exactly one tooltip.
        assertEquals(1, tooltips.getChildCount());
        assertTrue(tooltips.getChildAt(0) instanceof ToolTipView);

        // The click removes the tooltip and records that it was seen.
        tooltips.getChildAt(0).performClick();

        assertEquals(0, tooltips.getChildCount());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PREF_TOOLTIP_LOGIN", false));
        MainActivity again = startMain();
        // With that preference set, a new activity shows no tooltip.
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.toolTipLogin)).getChildCount());
    }
}
