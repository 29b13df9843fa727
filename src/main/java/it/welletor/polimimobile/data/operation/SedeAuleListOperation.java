/*
 * Lists sedi from "elencoSedi/" with no parameters; replies are parsed into SedeAulePOJO objects.
 */
package it.welletor.polimimobile.data.operation;

import it.welletor.polimimobile.data.model.SedeAulePOJO;

public final class SedeAuleListOperation extends AbsWelletorOperation<SedeAulePOJO> {

    /* Topic taken from endpoint url */
    public static final String WS_NAME = "elencoSedi";
    public static final String WS_URL = WS_NAME + "/";

    public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.sedeAuleList";

    public SedeAuleListOperation() {
        super(WS_NAME, WS_URL, BUNDLE_EXTRA, SedeAulePOJO.class);
    }

    @Override
    protected int getCacheDuration() {
        // With no parameters, every call shares one cache entry, which is reused for up to a day.
        return CACHE_DURATION_ONE_DAY;
    }
}
