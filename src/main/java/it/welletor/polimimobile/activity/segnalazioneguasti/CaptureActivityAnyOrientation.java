package it.welletor.polimimobile.activity.segnalazioneguasti;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Estensione di CaptureActivity che elimina il vincolo sull'orientamento dello schermo
 */
public class CaptureActivityAnyOrientation extends CaptureActivity {

}
