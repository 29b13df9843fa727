/*
 * Calls personaCarriere with no URL placeholders or body parameters and parses the reply into
 * UtentePOJO objects; with the base cache duration of zero, every call goes to the network.
 */
package it.welletor.polimimobile.data.operation;

import it.welletor.polimimobile.data.model.UtentePOJO;

public final class CarriereListOperation extends AbsWelletorOperation<UtentePOJO> {

    /* Topic taken from endpoint url */
    public static final String WS_NAME = "personaCarriere";
    public static final String WS_URL = WS_NAME;

    public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.carriereList";

    public CarriereListOperation() {
        super(WS_NAME, WS_URL, BUNDLE_EXTRA, UtentePOJO.class);
    }

}
