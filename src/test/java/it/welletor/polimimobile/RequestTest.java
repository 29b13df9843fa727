/*
 * Robolectric tests of requests sent through WelletorRequestManager to StubServer. The run helper
 * executes a request with one shared listener, waits through Host.runUntil until a new outcome is
 * recorded, and returns that outcome as text. StubServer's hit counts and received cookies show
 * whether a reply came from the network or from the response cache, whose rows are read and aged
 * through DbRestRequest. Tests that stop the stub restart it in finally blocks, so later steps and
 * tests find it running.
 */
package it.welletor.polimimobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.welletor.polimimobile.activity.codasegreteria.CodaSegreteriaActivity;
import it.welletor.polimimobile.data.provider.WelletorContent.DbRestRequest;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestException;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestManager;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/**
 * Requests through the app's own request manager and service, the response cache, and the
 * error dialogs with retry.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * Request paths as StubServer keys them in its hit counts and fault table.
     */
    private static final String SEDI = "/info-didattica/rest/mobileapp/elencoSedi/";
    private static final String SERVIZI = "/info-didattica/rest/mobileapp/elencoServiziShell/";
    private static final String SEDI_CODE = "/info-didattica/rest/mobileapp/eliminacode/elencosedi/";

    /** What a listener was told, as text. */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Only finished and custom-error replies add a bundle, so indices here lag behind outcomes
     * whenever a connection or data error occurs.
     */
    private final List<Bundle> bundles = new ArrayList<>();

    /**
     * Every callback appends exactly one entry to outcomes, which is what run waits for.
     */
    private final RequestManager.RequestListener listener = new RequestManager.RequestListener() {
        @Override
        public void onRequestFinished(Request request, Bundle resultData) {
            outcomes.add("finished");
            bundles.add(resultData);
        }

        @Override
        public void onRequestConnectionError(Request request, int statusCode) {
            outcomes.add("connection " + statusCode);
        }

        @Override
        public void onRequestDataError(Request request) {
            outcomes.add("data");
        }

        @Override
        public void onRequestCustomError(Request request, Bundle resultData) {
            outcomes.add("custom");
            bundles.add(resultData);
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * The size is taken before executing, so the first entry added afterwards is this request's
     * outcome. For example, with 2 entries already present it waits for a third and returns
     * outcomes.get(2).
     */
    private String run(Request request) throws Exception {
        int before = outcomes.size();
        WelletorRequestManager.from(RuntimeEnvironment.getApplication()).execute(request, listener);
        Host.runUntil(() -> outcomes.size() > before);
        return outcomes.get(before);
    }

    /**
     * A path the stub has never served counts as 0 hits.
     */
    private static int hits(String path) {
        return StubServer.hits.getOrDefault(path, 0);
    }

    private static int cachedRows() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DbRestRequest.CONTENT_URI,
                DbRestRequest.PROJECTION, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aRepeatedRequestIsAnsweredFromTheCacheUntilItExpires() throws Exception {
        // This reply fills bundles[0]. The hit and cookie counts read next are the baselines for
        // the two sede requests.
        run(WelletorRequestFactory.getServiziShellListRequest(null));
        int before = hits(SEDI);
        int cookies = StubServer.cookiesReceived.size();

        assertEquals("finished", run(WelletorRequestFactory.getSediAuleListRequest()));
        assertEquals("finished", run(WelletorRequestFactory.getSediAuleListRequest()));
        // Two identical requests cost one network hit, so the second reply came from the cache.
        // The cookie count grows by one for the single real call.
        assertEquals(before + 1, hits(SEDI));
        assertEquals("the session cookie is sent back", cookies + 1, StubServer.cookiesReceived.size());
        // Index 2 is the second sede reply (0 services, 1 first sede, 2 second sede), which must
        // still carry the stub's two sedi.
        assertEquals(2, bundles.get(2).getParcelableArrayList("it.welletor.polimimobile.extra.sedeAuleList").size());

        ContentValues old = new ContentValues();
        // Every cached row is backdated by two days, so the next identical request finds its entry
        // expired and goes back to the network.
        old.put(DbRestRequest.Columns.DATE.getName(), System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000);
        RuntimeEnvironment.getApplication().getContentResolver().update(DbRestRequest.CONTENT_URI, old, null, null);
        assertEquals("finished", run(WelletorRequestFactory.getSediAuleListRequest()));
        assertEquals(before + 2, hits(SEDI));
        // The count covers every DbRestRequest row, not only the sede one.
        assertEquals(1, cachedRows());
    }

    @Test
    public void errorsReachTheListenerByKind() throws Exception {
        // bundles.get(0) is this first reply. It carries the stub's 401 code and message under the
        // request exception's keys.
        assertEquals("custom", run(WelletorRequestFactory.getCarriereListRequest()));
        assertEquals(401, bundles.get(0).getInt(WelletorRequestException.BUNDLE_ERROR_CODE));
        assertEquals("Utente non autorizzato", bundles.get(0).getString(WelletorRequestException.BUNDLE_ERROR_MESSAGE));

        // A 200 reply with truncated JSON must come back as a data error, not as a connection
        // error.
        StubServer.fault(SEDI_CODE, 200, "[{\"nome\": ");
        assertEquals("data", run(WelletorRequestFactory.getSediCodeSegreteriaListRequest()));

        StubServer.fault(SERVIZI, 503, "");
        assertEquals("connection 503", run(WelletorRequestFactory.getServiziShellListRequest(null)));

        // With the stub down there is no HTTP status, so the listener gets 0. The finally block
        // restarts the stub even if the assertion fails.
        StubServer.stop();
        try {
            assertEquals("connection 0", run(WelletorRequestFactory.getServiziShellListRequest(null)));
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void aConnectionErrorOffersARetryThatFillsTheScreen() throws Exception {
        // The stub is stopped before the activity is built, so the screen's first automatic load
        // fails.
        StubServer.stop();
        CodaSegreteriaActivity activity;
        DialogFragment dialog;
        try {
            activity = Robolectric.buildActivity(CodaSegreteriaActivity.class).setup().get();
            // An effectively final copy for the lambda, since activity is assigned inside the try.
            CodaSegreteriaActivity screen = activity;
            Host.runUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("ConnectionErrorDialogFragment") != null);
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConnectionErrorDialogFragment");
        } finally {
            StubServer.start();
        }
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The retry, sent after the stub restarted, is expected to fill the list with the stub's
        // two queue sites.
        Host.runUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aMalformedReplyShowsTheDataErrorDialog() throws Exception {
        // An unclosed JSON object with status 200 must lead to the "ErrorDialogFragment" dialog,
        // not the connection-error one.
        StubServer.fault(SEDI_CODE, 200, "{\"code\": \"x\"");
        CodaSegreteriaActivity activity = Robolectric.buildActivity(CodaSegreteriaActivity.class).setup().get();
        Host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ErrorDialogFragment")).getDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getTitle().toString().contains("Data error"));
    }
}
