/*
 * Lists items for one sede, using a FiltroAule that the request must carry under PARAM_FILTRO. The
 * sede goes into the URL path. The body either asks only for free ones, sending a date and a
 * from/to range, or filters by sigla. Replies are cached for one day per distinct combination of
 * URL and body parameters.
 */
package it.welletor.polimimobile.data.operation;

import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.data.model.AulaPOJO;
import it.welletor.polimimobile.data.model.FiltroAule;

import java.util.HashMap;

public final class AuleListOperation extends AbsWelletorOperation<AulaPOJO> {

    /* Topic taken from endpoint url */
    public static final String WS_NAME = "elencoAule";
    /**
     * This resolves to "elencoAule/{sede}". PARAM_SEDE is private, so callers pass the sede only
     * inside the filter object.
     */
    public static final String WS_URL = WS_NAME + "/{" + AuleListOperation.PARAM_SEDE + "}";

    public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.auleList";

    public AuleListOperation() {
        super(WS_NAME, WS_URL, BUNDLE_EXTRA, AulaPOJO.class);
    }

    /* Parameters for url */
    private static final String PARAM_SEDE = "sede";

    /* Other filters for aule listing */
    public static final String PARAM_FILTRO = "FiltroAule";

    /* Parameters for body */
    private static final String PARAM_SOLO_AULE_LIBERE = "soloAuleLibere";
    private static final String PARAM_SIGLA = "sigla";
    private static final String PARAM_DATA_AULA_LIBERA = "dataAulaLibera";
    private static final String PARAM_DALLE_AULA_LIBERA = "dalleAulaLibera";
    private static final String PARAM_ALLE_AULA_LIBERA = "alleAulaLibera";

    @Override
    protected void setParameters(final Request request) {

        // The filter is read here and again in setUrlParameters, because the base execute calls
        // each hook on its own (URL first, then body). A request without the filter fails here
        // with a NullPointerException.
        final FiltroAule filtro = (FiltroAule) request.getParcelable(PARAM_FILTRO);

        parameters = new HashMap<>();
        // Sent as "S" or "N". The two branches below send disjoint keys, so a free search never
        // carries a sigla, and a sigla search never carries a date or time range.
        parameters.put(PARAM_SOLO_AULE_LIBERE, (filtro.isLibera() ? "S" : "N"));

        if (filtro.isLibera()) {
            parameters.put(PARAM_DATA_AULA_LIBERA, filtro.getLibera_giorno());
            parameters.put(PARAM_DALLE_AULA_LIBERA, filtro.getLibera_dalle());
            parameters.put(PARAM_ALLE_AULA_LIBERA, filtro.getLibera_alle());
        } else {
            parameters.put(PARAM_SIGLA, filtro.getSigla());
        }
    }

    @Override
    protected void setUrlParameters(final Request request) {

        final FiltroAule filtro = (FiltroAule) request.getParcelable(PARAM_FILTRO);

        urlParameters = new HashMap<>();
        // If getSede() returns null, the base class removes the placeholder, giving "elencoAule/".
        urlParameters.put(PARAM_SEDE, filtro.getSede());
    }

    @Override
    protected int getCacheDuration() {
        // The cache key includes both parameter maps, so two filters that differ only in sigla or
        // time range are cached as separate entries.
        return CACHE_DURATION_ONE_DAY;
    }
}
