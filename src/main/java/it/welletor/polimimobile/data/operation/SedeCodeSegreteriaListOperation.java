/*
 * Lists sedi from "eliminacode/elencosedi/" with no parameters; the reply is parsed into
 * SedeCodeSegreteriaPOJO objects under its own bundle key.
 */
package it.welletor.polimimobile.data.operation;

import it.welletor.polimimobile.data.model.SedeCodeSegreteriaPOJO;

public final class SedeCodeSegreteriaListOperation extends AbsWelletorOperation<SedeCodeSegreteriaPOJO> {

    /* Topic taken from endpoint url */
    public static final String WS_NAME = "eliminacode/elencosedi";
    public static final String WS_URL = WS_NAME + "/";

    public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.eliminacode.elencosedi";

    public SedeCodeSegreteriaListOperation() {
        super(WS_NAME, WS_URL, BUNDLE_EXTRA, SedeCodeSegreteriaPOJO.class);
    }

    @Override
    protected int getCacheDuration() {
        // With no parameters, every call maps to a single cached reply that lasts one day
        // (86,400,000 ms).
        return CACHE_DURATION_ONE_DAY;
    }
}
