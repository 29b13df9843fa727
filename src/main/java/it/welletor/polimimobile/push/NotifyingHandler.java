/*
 * Turns AeroGear UnifiedPush messages into a system notification that shows the "alert" text and
 * opens MainActivity, and raises the app badge count by one for each message. onMessage stores the
 * delivering context in a field before notify reads it, so notify depends on that call order.
 */
package it.welletor.polimimobile.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.main.MainActivity;
import it.welletor.polimimobile.utils.BadgeCounter;

import org.jboss.aerogear.android.unifiedpush.MessageHandler;

public class NotifyingHandler implements MessageHandler {

    public static final NotifyingHandler instance = new NotifyingHandler();
    /**
     * A fixed id, so each new message replaces the notification still on screen instead of adding
     * another one.
     */
    public static final int NOTIFICATION_ID = 1;
    private Context context;

    @Override
    public void onMessage(Context context, Bundle bundle) {
        // Set first, because notify takes no context of its own and reads this field.
        this.context = context;

        String message = bundle.getString("alert");
        String id_messaggio = bundle.getString("id_messaggio");

        notify(message);

        BadgeCounter.incrementaBadge(context);
    }

    private void notify(String message) {

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent futureIntent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                .putExtra("alert", message);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // "alert" extra, so a tap delivers the latest text.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, futureIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // Auto-cancel dismisses the notification when it is tapped. BigTextStyle lets long text
        // expand beyond the one-line content text.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(message);

        mBuilder.setContentIntent(contentIntent);

        mNotificationManager.notify(
                NOTIFICATION_ID,
                mBuilder.build());
    }

    @Override
    public void onDeleteMessage(Context context, Bundle bundle) {

    }

    @Override
    public void onError() {

    }
}
