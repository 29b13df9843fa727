/*
 * Keeps one process-wide holder for the signed-in user and for the service list of a single
 * matricola. Replacing the user or the list drops whatever list was stored before.
 */
package it.welletor.polimimobile.data.model;

import java.util.ArrayList;
import java.util.HashMap;

public class UtenteEServiziShellSingleton {

    /**
     * Created lazily by getInstance. After svuota sets it back to null, the next getInstance call
     * builds a fresh, empty holder.
     */
    private static UtenteEServiziShellSingleton mInstance = null;

    private UtentePOJO utenteConCarriere = null;
    private final HashMap<String, ArrayList<ServizioShellPOJO>> mappaServiziShell = new HashMap<>();

    private UtenteEServiziShellSingleton() {
        // Do nothing
    }

    public static UtenteEServiziShellSingleton getInstance() {

        if (mInstance == null) {
            mInstance = new UtenteEServiziShellSingleton();
        }

        return mInstance;
    }

    public static void svuota() {
        mInstance = null;
    }

    public UtentePOJO getUtenteConCarriere() {
        return utenteConCarriere;
    }

    /**
     * Clearing the map here stops a service list loaded for the previous user from being returned
     * for the new one.
     */
    public void setUtenteConCarriere(final UtentePOJO utente) {
        utenteConCarriere = utente;
        mappaServiziShell.clear();
    }

    /**
     * Returns null for any matricola other than the last one passed to setListaServiziShell.
     */
    public ArrayList<ServizioShellPOJO> getListaServiziShell(final String matricola) {
        return mappaServiziShell.get(matricola);
    }

    public void setListaServiziShell(String matricola, ArrayList<ServizioShellPOJO> listaServizi) {
        // The clear before the put means at most one matricola is held at a time. Storing the list
        // for a second matricola discards the first.
        mappaServiziShell.clear();
        mappaServiziShell.put(matricola, listaServizi);
    }
}
