package it.welletor.polimimobile.data.operation;

import it.welletor.polimimobile.data.model.SedeGuastiPOJO;

/**
 * GET Operation per ottenere l'elenco delle sedi che
 * consentono di inserire un ticket OTRS per indicare
 * una riparazione nella sede.
 */
public final class SedeGuastiListOperation extends AbsWelletorOperation<SedeGuastiPOJO> {
   public static final String WS_NAME = "segnalazioneguasti/sediPerOtrs";
   public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.sediGuastiList";

   public static final String WS_URL = WS_NAME + "/";

   public SedeGuastiListOperation() {
      super(WS_NAME, WS_URL, BUNDLE_EXTRA, SedeGuastiPOJO.class);
   }

   @Override
   protected int getCacheDuration() {
      // Cache lifetime in milliseconds: 1000*3600*24 = 86,400,000, which is one day and fits in an
      // int.
      return  1000*3600*24;  //(ms) cache delle sedi ogni 24h
   }
}
