/*
 * One Robolectric test sends a C2DM RECEIVE broadcast addressed to the app's package and waits
 * until the shadow NotificationManager holds a notification. It then checks the notification's
 * text and that its content intent opens MainActivity. It also checks that the badge count set to
 * 2 beforehand has become 3.
 */
package it.welletor.polimimobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.welletor.polimimobile.activity.main.MainActivity;
import it.welletor.polimimobile.utils.BadgeCounter;

/** A push message shows its notification and raises the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aPushMessageNotifiesAndRaisesTheBadge() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Seeding the badge at a known 2 makes the push's increment show up as exactly 3 rather
        // than depend on leftover state.
        BadgeCounter.aggiornaBadge(context, 2);

        // The category carries the app's package name so the broadcast reaches this app's
        // receiver. The "alert" extra is the text the notification is expected to show.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
                .putExtra("alert", "Lezione spostata in aula B2.2");
        context.sendBroadcast(push);
        // The notification is not read right after sendBroadcast; the test first waits until at
        // least one has been posted.
        Host.runUntil(() -> !shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Lezione spostata in aula B2.2", shadowOf(notification).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(3, BadgeCounter.getBadge(context));
    }
}
