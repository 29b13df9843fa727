/*
 * Searches contacts by name and/or number, each sent only when the request contains it. Replies
 * are parsed into RubricaPOJO objects and cached for one day per distinct set of search
 * parameters.
 */
package it.welletor.polimimobile.data.operation;

import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.data.model.RubricaPOJO;

import java.util.HashMap;

public final class RubricaListOperation extends AbsWelletorOperation<RubricaPOJO> {

    /* Topic taken from endpoint url */
    public static final String WS_NAME = "ricerca_rubrica";
    /**
     * There are no placeholders, so the URL is always the REST base plus "ricerca_rubrica/".
     */
    public static final String WS_URL = WS_NAME + "/";

    public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.rubricaList";

    public RubricaListOperation() {
        super(WS_NAME, WS_URL, BUNDLE_EXTRA, RubricaPOJO.class);
    }

    /* Parameters for post dati */
    public static final String PARAM_NOME = "nome";
    public static final String PARAM_NUMERO = "numero";

    @Override
    protected void setParameters(final Request request) {
        // The map is created even when neither key is present, so an empty search is sent with no
        // parameters rather than with null ones.
        parameters = new HashMap<>();

        // Adding only the keys that are present keeps the cache key distinct: a search by name
        // alone and a search by name plus number are stored as different entries.
        if(request.contains(PARAM_NOME)) {
            parameters.put(PARAM_NOME, request.getString(PARAM_NOME));
        }
        if(request.contains(PARAM_NUMERO)) {
            parameters.put(PARAM_NUMERO, request.getString(PARAM_NUMERO));
        }
    }

    @Override
    protected int getCacheDuration() {
        return CACHE_DURATION_ONE_DAY;
    }
}
