package it.welletor.polimimobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.model.UtenteEServiziShellSingleton;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.jboss.aerogear.android.unifiedpush.RegistrarManager;

import stub.StubServer;

/**
 * Plays the host's part for the tests and the start harness: the stub server, a fresh process
 * for each test, and the started services that Robolectric does not run by itself.
 */
public final class Host {

    private static final long TIMEOUT_MS = 20000;

    private static Application sApplication;
    private static final Map<String, Service> sServices = new HashMap<>();

    private Host() {
    }

    /** A new app process (its static state cleared) against the running stub server. */
    public static void start() throws Exception {
        StubServer.start();
        Field manager = WelletorRequestManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        UtenteEServiziShellSingleton.svuota();
        for (String handlers : new String[]{"mainThreadHandlers", "backgroundThreadHandlers"}) {
            Field field = RegistrarManager.class.getDeclaredField(handlers);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
    }

    /** Runs started services and the main looper until the condition holds. */
    public static void runUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app; the stub server saw " + StubServer.hits);
            }
            Thread.sleep(10);
        }
    }

    private static void runServices() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        if (application != sApplication) {
            sApplication = application;
            sServices.clear();
        }
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = sServices.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                sServices.put(name, service);
            }
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** The user signs in at the stub and the app exchanges the code for its credential. */
    public static void login(String user) throws Exception {
        WelletorApp.getInstance().retrieveAndStoreAccessToken(StubServer.login(user));
        WelletorApp.getInstance().loadCredential();
    }
}
