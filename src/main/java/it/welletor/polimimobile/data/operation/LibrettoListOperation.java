/*
 * Fetches rows for one matricola, which the request supplies as a string and which is placed into
 * the URL path. The reply is parsed into LibrettoPOJO objects. No cache duration is overridden, so
 * nothing is cached.
 */
package it.welletor.polimimobile.data.operation;

import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.data.model.LibrettoPOJO;

import java.util.HashMap;

public final class LibrettoListOperation extends AbsWelletorOperation<LibrettoPOJO> {

    /* Topic taken from endpoint url */
    public static final String WS_NAME = "studente/elencoRighePiano";
    /**
     * This resolves to "studente/elencoRighePiano/{matricola}". In simulation mode the asset
     * "studente/elencoRighePiano.json" would be read instead.
     */
    public static final String WS_URL = WS_NAME + "/{" + LibrettoListOperation.PARAM_MATRICOLA + "}";

    public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.libretto";

    public LibrettoListOperation() {
        super(WS_NAME, WS_URL, BUNDLE_EXTRA, LibrettoPOJO.class);
    }

    /* Parameter for url */
    public static final String PARAM_MATRICOLA = "matricola";

    @Override
    protected void setUrlParameters(final Request request) {
        urlParameters = new HashMap<>();
        // A missing matricola gives null, and the base class then strips the placeholder, leaving
        // "studente/elencoRighePiano/".
        urlParameters.put(PARAM_MATRICOLA, request.getString(PARAM_MATRICOLA));
    }

}
