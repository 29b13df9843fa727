package it.welletor.polimimobile.data.operation;

import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.data.model.ServizioShellPOJO;

import java.util.HashMap;

/**
 * GET Operation per ottenere l'elenco dei servizi visibili
 * da un utente (dati via shell).
 */
public final class ServiziShellOperation extends AbsWelletorOperation<ServizioShellPOJO> {
   public static final String WS_NAME = "elencoServiziShell";
   /**
    * Gives the template "elencoServiziShell/{matricola}". The placeholder name must equal
    * PARAM_MATRICOLA, because setUrlParameters fills it by that key.
    */
   public static final String WS_URL = WS_NAME + "/{" + ServiziShellOperation.PARAM_MATRICOLA + "}";

   public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.serviziVisibili";

   /*
    * Parametri per le richieste al webservice
    */
   public static final String PARAM_MATRICOLA = "matricola";


   public ServiziShellOperation() {
      super(WS_NAME, WS_URL, BUNDLE_EXTRA, ServizioShellPOJO.class);
   }

   @Override
   protected void setUrlParameters(Request request) {
      urlParameters = new HashMap<String, String>();
      // A missing matricola in the request puts a null value for the placeholder.
      urlParameters.put(PARAM_MATRICOLA, request.getString(PARAM_MATRICOLA));
   }
}
