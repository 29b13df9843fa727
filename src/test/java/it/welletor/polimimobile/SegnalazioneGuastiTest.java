/*
 * Robolectric tests of the fault-report flow: picking a site, filling place and message, adding
 * photos, scanning a QR link, and sending the ticket to StubServer, whose recorded tickets are
 * inspected. setUp grants the camera permission and declares a camera that resolves
 * ACTION_IMAGE_CAPTURE. It also registers MediaHost under the "media" authority, so gallery picks
 * resolve to files the test writes. openSede walks from the site list to the report screen, and
 * camera, gallery and scanner replies are fed back with receiveResult. Other tests cover retry
 * after a connection failure, a send that outlives a recreated activity, a failed photo copy and a
 * denied camera permission.
 */
package it.welletor.polimimobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import it.welletor.polimimobile.activity.segnalazioneguasti.SegnalazioneGuastiActivity;
import it.welletor.polimimobile.activity.segnalazioneguasti.SegnalazioneGuastiSedeListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import stub.StubServer;

/** A fault report with place, message, photos and QR link, sent to the stub. */
@RunWith(RobolectricTestRunner.class)
public class SegnalazioneGuastiTest {

    /**
     * The path under which StubServer counts ticket submissions.
     */
    private static final String TICKET = "/info-didattica/rest/mobileapp/segnalazioneguasti/ticketOTRS";

    /** The host's media store: the gallery's picture. */
    public static class MediaHost extends ContentProvider {
        /**
         * The single file path every query reports. Tests set it before each gallery result; null
         * yields a row whose DATA is null.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The uri, projection and selection are ignored, and the cursor always holds one row with
         * the current path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports as a JPEG image.
            return "image/jpeg";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update return 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The camera permission is granted by default; the permission test denies it again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The camera feature plus a ResolveInfo for ACTION_IMAGE_CAPTURE make a capture intent
        // resolvable to an activity on the shadow package manager.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaHost.class, "media");
    }

    /**
     * Writes a real 64x48 JPEG at quality 90, so the path holds a decodable image.
     */
    private static void picture(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The helper waits for the stub's two sites, clicks position 1 and builds the report screen
     * from the intent the list started. It returns the controller so a test can recreate the
     * activity.
     */
    private static ActivityController<SegnalazioneGuastiActivity> openSede() throws Exception {
        SegnalazioneGuastiSedeListActivity sedi = Robolectric.buildActivity(SegnalazioneGuastiSedeListActivity.class).setup().get();
        ListView list = (ListView) sedi.findViewById(android.R.id.list);
        Host.runUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(sedi).getNextStartedActivity();
        return Robolectric.buildActivity(SegnalazioneGuastiActivity.class, intent).setup();
    }

    /**
     * The scan button starts an activity for result. The reply carries the text under the
     * "SCAN_RESULT" extra.
     */
    private static void scan(SegnalazioneGuastiActivity activity, String text) {
        activity.findViewById(R.id.btn_scan_qr).performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    @Test
    public void aReportWithPhotosAndQrLinkIsSent() throws Exception {
        SegnalazioneGuastiActivity activity = openSede().get();
        // An Integer that stays null if the ticket path was never hit; assertEquals compares it
        // with equals, so null against null passes.
        Integer sent = StubServer.hits.get(TICKET);
        assertEquals("Milano Bovisa", ((TextView) activity.findViewById(R.id.textSedeSelected)).getText().toString());
        EditText luogo = (EditText) activity.findViewById(R.id.et_luogo);
        EditText messaggio = (EditText) activity.findViewById(R.id.et_messaggio);
        LinearLayout thumbs = (LinearLayout) activity.findViewById(R.id.linear_images);

        // A four-character place fails the five-character minimum. Then a four-character message
        // fails its own, and no ticket reaches the stub.
        luogo.setText("aula");
        messaggio.setText("Proiettore rotto");
        activity.findViewById(R.id.action_invia_segnalazione).performClick();
        assertEquals("Enter the place (5 characters at least)", luogo.getError().toString());
        luogo.setText("aula 3");
        messaggio.setText("rott");
        activity.findViewById(R.id.action_invia_segnalazione).performClick();
        assertEquals("Write the message (5 characters at least)", messaggio.getError().toString());
        assertEquals(sent, StubServer.hits.get(TICKET));

        activity.findViewById(R.id.btn_foto).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The capture intent names an output URI. The test writes the picture there itself, then
        // answers RESULT_OK with no data intent.
        picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Two gallery picks share one content URI but get separate files, because MediaHost
        // answers with whatever path is set at that moment.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.btn_gallery).performClick();
            Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
            MediaHost.path = new File(activity.getCacheDir(), "gallery" + i + ".jpg").getPath();
            picture(MediaHost.path);
            shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        }
        activity.findViewById(R.id.btn_gallery).performClick();
        Intent cloud = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null DATA path must end in the "cannot be read" toast and add no thumbnail, leaving 1
        // camera + 2 gallery = 3.
        MediaHost.path = null;
        shadowOf(activity).receiveResult(cloud, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/2")));
        assertEquals("The image cannot be read", ShadowToast.getTextOfLatestToast());
        assertEquals(3, thumbs.getChildCount());
        // Deleting the thumbnail at index 1 leaves 2, the photo count expected in the sent ticket.
        thumbs.getChildAt(1).findViewById(R.id.btn_delete_img).performClick();
        assertEquals(2, thumbs.getChildCount());

        // A link outside the expected maps address is rejected and keeps the scanned-link view
        // hidden. The maps link that follows is accepted and shown.
        scan(activity, "https://example.org/other");
        assertEquals("Invalid QR code", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.textViewQrScanned).getVisibility());
        scan(activity, "https://go.welletor.it/maps/B2.1");
        assertEquals("https://go.welletor.it/maps/B2.1", ((TextView) activity.findViewById(R.id.textViewQrScanned)).getText().toString());

        // An empty place is accepted here, after a QR link was scanned, while "aula" was rejected
        // earlier. The ticket carries "" as luogo.
        luogo.setText("");
        messaggio.setText("Proiettore rotto");
        activity.findViewById(R.id.action_invia_segnalazione).performClick();
        Host.runUntil(() -> "Report sent".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> ticket = StubServer.tickets.get(StubServer.tickets.size() - 1);
        // The site code recorded for the site picked at list position 1.
        assertEquals("G-MIB", ticket.get("codSede"));
        assertEquals("Proiettore rotto", ticket.get("messaggio"));
        assertEquals("", ticket.get("luogo"));
        assertEquals("https://go.welletor.it/maps/B2.1", ticket.get("qrUrl"));
        assertEquals(2, ((List<?>) ticket.get("foto")).size());
    }

    @Test
    public void aFailedSendOffersARetry() throws Exception {
        SegnalazioneGuastiActivity activity = openSede().get();
        ((EditText) activity.findViewById(R.id.et_luogo)).setText("Aula B2.1");
        ((EditText) activity.findViewById(R.id.et_messaggio)).setText("Luce guasta");
        // Ticket count before sending, so the retried ticket is expected at index sent.
        int sent = StubServer.tickets.size();

        // Only the send runs with the stub down. The finally block restarts it so the retry click
        // below reaches it.
        StubServer.stop();
        DialogFragment dialog;
        try {
            activity.findViewById(R.id.action_invia_segnalazione).performClick();
            Host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ConnectionErrorDialogFragment") != null);
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConnectionErrorDialogFragment");
        } finally {
            StubServer.start();
        }
        assertTrue(shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString().contains("could not be sent"));
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Host.runUntil(() -> "Report sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent + 1, StubServer.tickets.size());
        assertEquals("Luce guasta", StubServer.tickets.get(sent).get("messaggio"));
    }

    @Test
    public void aSendThatOutlivesItsScreenEndsOnTheRecreatedOne() throws Exception {
        // The controller is kept so the activity can be recreated while the send is in flight.
        ActivityController<SegnalazioneGuastiActivity> controller = openSede();
        ((EditText) controller.get().findViewById(R.id.et_luogo)).setText("Aula B2.1");
        ((EditText) controller.get().findViewById(R.id.et_messaggio)).setText("Banco rotto");

        controller.get().findViewById(R.id.action_invia_segnalazione).performClick();
        // The screen is destroyed and rebuilt mid-send. The success toast must still appear and
        // the latest dialog must not be left showing.
        controller.recreate();

        Host.runUntil(() -> "Report sent".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPhotoThatCannotBeCopiedForSendingShowsTheError() throws Exception {
        SegnalazioneGuastiActivity activity = openSede().get();
        ((EditText) activity.findViewById(R.id.et_luogo)).setText("Aula B2.1");
        ((EditText) activity.findViewById(R.id.et_messaggio)).setText("Banco rotto");
        activity.findViewById(R.id.btn_foto).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The cache folder, where the resized copies go, can't take files.
        File cache = activity.getCacheDir();
        // The cache directory is renamed away and a plain file is created at its path, so copies
        // into it fail. The && makes one assertion cover both steps.
        assertTrue(cache.renameTo(new File(cache.getPath() + ".full")) && cache.createNewFile());

        activity.findViewById(R.id.action_invia_segnalazione).performClick();

        // The failed copy must surface as the connection-error dialog, and no progress dialog may
        // stay on screen.
        Host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ConnectionErrorDialogFragment") != null);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void theCameraPermissionIsAskedForAndADenialDisablesPhotoAndQr() throws Exception {
        // The denial overrides setUp's grant before the screen opens, so the screen's permission
        // request can be checked.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SegnalazioneGuastiActivity activity = openSede().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is passed back with the request code the activity used.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        // Photo and QR are disabled after the denial, while picking from the gallery stays
        // enabled.
        assertFalse(activity.findViewById(R.id.btn_foto).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_scan_qr).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_gallery).isEnabled());
    }
}
