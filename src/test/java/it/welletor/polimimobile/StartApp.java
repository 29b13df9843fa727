/*
 * Drives the app's first screen under Robolectric and reports what it shows. Host.start is called
 * first, and then MainActivity is built through its full lifecycle. The code waits until the
 * dashboard grid has children, then prints each tile's title and badge and the action-bar items
 * that are on screen. Last, it draws the window's decor view into a bitmap and saves it as a PNG.
 */
package it.welletor.polimimobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import it.welletor.polimimobile.activity.main.MainActivity;

import java.io.FileOutputStream;

/**
 * The start: MainActivity created as Android creates it, against the stub server; prints what
 * the screen shows and writes target/start.png. Run by the README's start command, not by the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are attached and measured before they are looked up; without the visible step the
        // decor view below would have no size to draw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.dashboardPublicGridView);
        // Right after setup the grid can still be empty, so the run waits on the condition that it
        // has at least one child before the tiles are read.
        Host.runUntil(() -> grid.getChildCount() > 0);

        System.out.println("Dashboard of " + activity.getTitle() + ":");
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A badge is added in parentheses only when it is visible: a tile titled X whose badge
            // shows 3 prints "  tile: X (3)", and a tile with a hidden badge prints its title
            // alone.
            TextView badge = (TextView) grid.getChildAt(i).findViewById(R.id.badge);
            System.out.println("  tile: " + ((TextView) grid.getChildAt(i).findViewById(R.id.titleTextView)).getText()
                    + (badge.getVisibility() == View.VISIBLE ? " (" + badge.getText() + ")" : ""));
        }
        for (int id : new int[]{R.id.action_clear_cache, R.id.action_user_menu, R.id.action_login_menu}) {
            // findViewById gives null for a menu item that has no view on the bar, and isShown is
            // false when the view or any ancestor is hidden, so only items actually on the bar are
            // printed; the cast assumes each item view is a TextView.
            View item = activity.findViewById(id);
            if (item != null && item.isShown()) {
                System.out.println("  action bar: " + ((TextView) item).getText());
            }
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode lets draw
        // paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws; PNG is lossless, so
        // the quality value 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }
}
