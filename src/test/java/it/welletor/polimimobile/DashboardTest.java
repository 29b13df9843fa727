package it.welletor.polimimobile;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.welletor.polimimobile.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void anonymousDashboardShowsTheStubServices() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        final GridView grid = (GridView) activity.findViewById(R.id.dashboardPublicGridView);
        Host.runUntil(() -> grid.getAdapter().getCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        assertEquals(5, grid.getAdapter().getCount());
        System.out.println(titles);
    }
}
