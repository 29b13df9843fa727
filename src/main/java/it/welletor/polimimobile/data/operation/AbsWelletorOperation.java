package it.welletor.polimimobile.data.operation;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.factory.JsonToPOJOListFactory;
import it.welletor.polimimobile.data.provider.WelletorContent;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestException;
import it.welletor.polimimobile.utils.LinguaApplicazione;
import it.welletor.polimimobile.utils.UserAgentUtils;
import it.welletor.polimimobile.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Base for REST operations. Subclasses give the endpoint, path placeholders, body parameters and
 * cache lifetime. execute() builds the headers, takes the response from the DbRestRequest cache,
 * the network or a JSON asset, and parses it into T under bundleName.
 */
public abstract class AbsWelletorOperation<T extends Parcelable> implements RequestService.Operation {

    /* Nomi dei vari header */
    public static final String HEADER_LANG = "lang";
    public static final String AU_LOGIN_ID_SERV = "al_id_srv";
    public static final String OAUTH_ACCESS_TOKEN = "access_token";

    /* Valore del campo id_servizio nel campo header al_id_srv del WS di autenticazione */
    public static final String ID_SERV_MOBILE = "865";

    /* Durata delle cache delle risposte dei web service di livello 'base'
     * in cui le informazioni di una pagina variano con poca o nessuna frequenza */
    protected static final int CACHE_DURATION_ZERO = 0;
    /**
     * Durations are in milliseconds. One day is 24*60*60*1000 = 86,400,000, and one week is
     * 604,800,000, which still fits in an int.
     */
    protected static final int CACHE_DURATION_ONE_DAY = 1 * 24 * 60 * 60 * 1000;
    protected static final int CACHE_DURATION_TWO_DAYS = 2 * 24 * 60 * 60 * 1000;
    protected static final int CACHE_DURATION_THREE_DAYS = 3 * 24 * 60 * 60 * 1000;
    protected static final int CACHE_DURATION_FOUR_DAYS = 4 * 24 * 60 * 60 * 1000;
    protected static final int CACHE_DURATION_FIVE_DAYS = 5 * 24 * 60 * 60 * 1000;
    protected static final int CACHE_DURATION_SIX_DAYS = 6 * 24 * 60 * 60 * 1000;
    protected static final int CACHE_DURATION_ONE_WEEK = 7 * 24 * 60 * 60 * 1000;
    /**
     * Integer.MAX_VALUE milliseconds is about 24.8 days, so entries with this duration still
     * expire after that.
     */
    protected static final int CACHE_DURATION_INFINITE = Integer.MAX_VALUE;

    private static final String LOG_TAG = AbsWelletorOperation.class.getSimpleName();

    /* Nome dell'insieme di oggetti dentro il json della risposta */
    private final String bundleName;
    private final Class<T> klass;
    private final String WSName; // Nome del web service, usato per individuare il file JSON da caricare in modalita' di simulazione
    private final String WSUrl;
    /* Mappa utilizzata per passare al server l'header HTTP */
    private final HashMap<String, String> headerMap = new HashMap<String, String>();

    /* Mappa di parametri da inserire nell'ultimo segmento dell'URL */
    protected HashMap<String, String> urlParameters;

    /* Mappa di parametri non-file */
    protected HashMap<String, String> parameters;

    /* Mappa di parametri file */
    protected HashMap<String, File> files;


    /**
     * Costruisce un oggetto AbsWelletorOperation.
     * @param WSName               Nome del web service, da utilizzare per risalire al file JSON simulato
     * @param WSUrl                URL del web service da invocare
     * @param bundleName           Nome dell'insieme di oggetti dentro il JSON della risposta
     * @param klass                Tipo di elementi dentro il JSON della risposta
     */
    protected AbsWelletorOperation(final String WSName, final String WSUrl, final String bundleName, final Class<T> klass) {
        this.WSName = WSName;
        this.WSUrl = WSUrl;
        this.bundleName = bundleName;
        this.klass = klass;
    }

    /**
     * Configura i parametri della richiesta
     */
    protected void setParameters(final Request request) {
        // By default no body parameters are sent. Subclasses override this to fill the map.
        parameters = null;
    }

    /**
     * Configura la parte finale dell'URL del web service da invocare
     */
    protected void setUrlParameters(final Request request) {
        // By default WSUrl is used unchanged, with no placeholder substitution.
        urlParameters = null;
    }

    /**
     * Specifica se e quali file saranno inclusi nell'upload
     */
    protected void setFiles(final Request request, final Context context) throws IOException {
        // By default nothing is attached.
        files = null;
    }

    /**
     * Specifica quale tipo di richiesta HTTP utilizzare
     */
    protected NetworkConnection.Method getMethod() {
        return NetworkConnection.Method.GET;
    }

    /**
     * Specifica se la richiesta HTTP sia di tipo MultiPart
     */
    protected boolean isMultipart() {
        return false;
    }

    /**
     * Specifica se caricare un json inserito negli asset piuttosto che
     * andare ad invocare il servizio web.
     */
    protected boolean isSimulaWS() {
        return false;
    }

    @Override
    public final Bundle execute(final Context context, final Request request) throws ConnectionException, DataException, WelletorRequestException {

        // URL and body parameters must be set before getRequestDescription runs, because the cache
        // key is built from them.
        this.setUrlParameters(request);
        this.setParameters(request);

        try {
            this.setFiles(request, context);
        } catch (IOException e) {
            throw new DataException("Error in attached file(s)");
        }

        // ************************************************************************
        // Riempio la mappa dell'header con i dati che servono al server REST:
        // la lingua dell'applicazione e, se presente, il token di accesso
        // ************************************************************************
        headerMap.put(HEADER_LANG, LinguaApplicazione.getLang(context));
        // Token and service id are added together, and only when the request carries a token.
        if (request.contains(OAUTH_ACCESS_TOKEN)) {
            headerMap.put(OAUTH_ACCESS_TOKEN, request.getString(OAUTH_ACCESS_TOKEN));
            headerMap.put(AU_LOGIN_ID_SERV, ID_SERV_MOBILE);
        }

        /* Aggiunge all'header l'eventuale cookie di sessione */
        WelletorApp.getInstance().addSessionCookie(headerMap);

        // ************************************************************************
        // Preparo la descrizione della richiesta per verificare se
        // gia' effettuata ed in cache oppure no
        // ************************************************************************
        String response = null;
        // The key is built from the request type, every header (language, token, session cookie)
        // and both parameter maps. A change in any of them misses the cache.
        final String requestdescription = getRequestDescription(request);

        // ************************************************************************
        // Invocazione web service o caricamento di asset (che simula
        // la risposta da parte del server).
        // ************************************************************************
        if (isSimulaWS()) {

            // Simulation bypasses the cache entirely. response stays null if the asset cannot be
            // read.
            response = loadJSONFromAsset(context, WSName + ".json");

        } else {

            // ************************************************************************
            // Si controlla quindi se è presente nel database, ed
            // eventualmente, a seconda del
            // metodo getCacheDuration(), se è valida
            // ************************************************************************
            if (isCacheEnabled()) {

                final Cursor c = context.getContentResolver().query(WelletorContent.DbRestRequest.CONTENT_URI,
                        WelletorContent.DbRestRequest.PROJECTION,
                        WelletorContent.DbRestRequest.Columns.REQUEST.getName() + "=?", new String[]{requestdescription}, null);

                // Only exactly one matching row counts as a hit. No row, or several rows, falls
                // through to the network.
                if (c != null && c.getCount() == 1) {
                    c.moveToFirst();
                    // Lo faccio solo se la data della cache non
                    // e' scaduta
                    if (c.getLong(WelletorContent.DbRestRequest.Columns.DATE.getIndex()) > System.currentTimeMillis() - getCacheDuration()) {
                        response = c.getString(WelletorContent.DbRestRequest.Columns.RESPONSE.getIndex());
                    } else {
                        context.getContentResolver().delete(WelletorContent.DbRestRequest.CONTENT_URI,
                                WelletorContent.DbRestRequest.Columns.ID.getName() + "=?",
                                new String[]{c.getString(WelletorContent.DbRestRequest.Columns.ID.getIndex())});
                    }
                }
                if (c != null) {
                    c.close();
                }
            }

            // ************************************************************************
            // Se non presente in cache, si effettua la richiesta
            // ************************************************************************
            if (response == null) {
                final NetworkConnection client = getNetworkConnection(context, request);
                final NetworkConnection.ConnectionResult result = client.execute();
                // Response headers go to checkSessionCookie before the body is used or stored.
                WelletorApp.getInstance().checkSessionCookie(result.headerMap);

                // Trasformo in stringa anche la risposta
                response = result.body;

                // Lo inserisco nella cache
                if (isCacheEnabled()) {
                    // The response is stored under the same key used for the lookup, so an
                    // identical request within the duration hits the cache.
                    context.getContentResolver().insert(WelletorContent.DbRestRequest.CONTENT_URI,
                            WelletorContent.DbRestRequest.getContentValues(requestdescription, result));
                }
            }
        }

        // ************************************************************************
        // Ora qualunque sia l'origine, ho la risposta che e' una
        // stringa. Posso processarla come una normale risposta
        // ************************************************************************
        final JsonToPOJOListFactory<T> f = new JsonToPOJOListFactory<T>();
        return f.parseResult(response, bundleName, klass);
    }


    /**
     * Builds the cache key. It reads headerMap and both parameter maps, so all of them must
     * already be filled.
     */
    private String getRequestDescription(final Request req) {
        String requestdesc = req.getRequestType() + headerMap.toString();

        if (this.urlParameters != null)
            requestdesc += this.urlParameters.toString();

        if (this.parameters != null)
            requestdesc += this.parameters.toString();

        return requestdesc;
    }

    /**
     * Costruisce la connessione di rete per l'operazione
     */
    private NetworkConnection getNetworkConnection(final Context context, final Request request) {

        // The final URL comes from parseWSUrlParams, with placeholders already substituted.
        final NetworkConnection networkConnection = new NetworkConnection(context,
                parseWSUrlParams(context));

        // Configura method
        networkConnection.setMethod(getMethod());
        networkConnection.setHeaderList(headerMap);

        // Configura parameters
        networkConnection.setMultipart(isMultipart());
        networkConnection.setUserAgent(UserAgentUtils.get(context));

        // Skipped when null, which is what the default setParameters leaves.
        if (parameters != null) {
            networkConnection.setParameters(parameters);
        }

        if (files != null)
            networkConnection.setAttachedFiles(files);

        return networkConnection;
    }

    /**
     * Forma l'URL del web service da invocare, sostituendo eventuali
     * segnaposto con i parametri in lista
     */
    private String parseWSUrlParams(final Context context) {

        // The base address comes from the configured server. WSUrl is a path appended to it.
        final String ws_ip = Utility.getServer(context).getRest_ip();

        if (urlParameters != null) {
            String url = WSUrl;
            // Every occurrence of {key} is replaced. A placeholder with no key in the map stays in
            // the URL as written. Example: "dettaglioAula/{id_aula}" with id_aula "42" becomes
            // rest_ip + "dettaglioAula/42".
            for (final String k : urlParameters.keySet()) {
                if (urlParameters.get(k) == null) {
                    // Se il parametro e' nullo, il segnaposto viene rimosso
                    url = url.replace("{" + k + "}", "");
                } else {
                    url = url.replace("{" + k + "}", urlParameters.get(k));
                }
            }

            return ws_ip + url;

        } else {
            return ws_ip + WSUrl;
        }
    }

    /**
     * Reads a whole asset as UTF-8 text and returns null on any IOException.
     */
    private String loadJSONFromAsset(final Context context, final String filename) {
        String json = null;
        try {

            final InputStream is = context.getAssets().open(filename);

            final int size = is.available();

            final byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (final IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * A duration of zero or less disables both the lookup and the insert.
     */
    private boolean isCacheEnabled() {
        return getCacheDuration() > 0;
    }

    /**
     * Durata della cache della risposta in millisecondi (0 disabilita la cache)
     */
    protected int getCacheDuration() {
        // By default nothing is cached, so every call goes to the network.
        return CACHE_DURATION_ZERO;
    }
}
