/*
 * Fetches the detail of one item by its numeric id. The id from the request fills the URL
 * placeholder, and the JSON reply is parsed into AulaPOJO objects under BUNDLE_EXTRA and cached
 * for one day.
 */
package it.welletor.polimimobile.data.operation;

import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.data.model.AulaPOJO;

import java.util.HashMap;

public final class AulaDettOperation extends AbsWelletorOperation<AulaPOJO> {

    /* Topic taken from endpoint url */
    public static final String WS_NAME = "dettaglioAula";
    /**
     * This resolves to "dettaglioAula/{id_aula}". The base class replaces "{id_aula}" with the
     * value mapped under PARAM_ID_AULA.
     */
    public static final String WS_URL = WS_NAME + "/{" + AulaDettOperation.PARAM_ID_AULA + "}";

    public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.aulaDett";

    public AulaDettOperation() {
        super(WS_NAME, WS_URL, BUNDLE_EXTRA, AulaPOJO.class);
    }

    /* Parameter for url */
    public static final String PARAM_ID_AULA = "id_aula";

    @Override
    protected void setUrlParameters(final Request request) {
        urlParameters = new HashMap<>();
        // For an id of 12 the URL becomes the server's REST base followed by "dettaglioAula/12".
        urlParameters.put(PARAM_ID_AULA, request.getIntAsString(PARAM_ID_AULA));
    }

    @Override
    protected int getCacheDuration() {
        // One day is 86,400,000 ms. A cached reply younger than that is reused, and an older one
        // is deleted and fetched again.
        return CACHE_DURATION_ONE_DAY;
    }
}
