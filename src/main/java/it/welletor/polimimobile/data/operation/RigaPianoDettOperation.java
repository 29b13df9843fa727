/*
 * Fetches the detail of one row. The matricola goes into the URL path, while aaval and c_insegn
 * are sent as request parameters with the default GET method. The reply is parsed into
 * RigaPianoDettPOJO objects and is not cached.
 */
package it.welletor.polimimobile.data.operation;

import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.data.model.RigaPianoDettPOJO;

import java.util.HashMap;

public final class RigaPianoDettOperation extends AbsWelletorOperation<RigaPianoDettPOJO> {

    /* Topic taken from endpoint url */
    public static final String WS_NAME = "studente/dettaglioRigaPiano";
    /**
     * This resolves to "studente/dettaglioRigaPiano/{matricola}". Only the matricola is a path
     * placeholder, and the other two values travel separately.
     */
    public static final String WS_URL = WS_NAME + "/{" + RigaPianoDettOperation.PARAM_MATRICOLA + "}";

    public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.dettRigaPiano";

    public RigaPianoDettOperation() {
        super(WS_NAME, WS_URL, BUNDLE_EXTRA, RigaPianoDettPOJO.class);
    }

    /* Parameter for url */
    public static final String PARAM_MATRICOLA = "matricola";

    /* Other parameters for post dati */
    public static final String PARAM_AA_VAL = "aaval";
    public static final String PARAM_C_INSEGN = "c_insegn";

    @Override
    protected void setUrlParameters(final Request request) {
        urlParameters = new HashMap<>();
        urlParameters.put(PARAM_MATRICOLA, request.getString(PARAM_MATRICOLA));
    }

    @Override
    protected void setParameters(final Request request) {
        parameters = new HashMap<>();
        // Both keys are always put, even when the request lacks them, in which case the mapped
        // value is whatever getString returns for a missing key.
        parameters.put(PARAM_AA_VAL, request.getString(PARAM_AA_VAL));
        parameters.put(PARAM_C_INSEGN, request.getString(PARAM_C_INSEGN));
    }
}
