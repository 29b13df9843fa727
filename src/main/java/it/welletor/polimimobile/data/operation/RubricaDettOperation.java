/*
 * Fetches one contact by numeric person id, placed into the URL path. The reply is parsed into
 * RubricaPOJO objects and cached for one day.
 */
package it.welletor.polimimobile.data.operation;

import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.data.model.RubricaPOJO;

import java.util.HashMap;

public final class RubricaDettOperation extends AbsWelletorOperation<RubricaPOJO> {

    /* Topic taken from endpoint url */
    public static final String WS_NAME = "contatti";
    /**
     * This resolves to "contatti/{id_persona}". For an id of 7 the path becomes "contatti/7".
     */
    public static final String WS_URL = WS_NAME + "/{" + RubricaDettOperation.PARAM_ID_PERSONA + "}";

    public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.rubricaDett";

    public RubricaDettOperation() {
        super(WS_NAME, WS_URL, BUNDLE_EXTRA, RubricaPOJO.class);
    }

    /* Parameters for url */
    public static final String PARAM_ID_PERSONA = "id_persona";

    @Override
    protected void setUrlParameters(final Request request) {
        urlParameters = new HashMap<>();
        // getIntAsString means the request must hold the id as an int under PARAM_ID_PERSONA.
        urlParameters.put(PARAM_ID_PERSONA, request.getIntAsString(PARAM_ID_PERSONA));
    }

    @Override
    protected int getCacheDuration() {
        // One day is 86,400,000 ms, counted from the time the reply was stored.
        return CACHE_DURATION_ONE_DAY;
    }
}
