/*
 * Sends a fault report to the segnalazioneguasti/ticketOTRS service as a multipart POST.
 * setParameters copies the site code and message, plus the place and QR url when present, from the
 * Request into the inherited parameters map. setFiles shrinks an optional photo, re-encodes it as
 * JPEG in a cache temp file and puts it in the inherited files map under the same "foto" name.
 */
package it.welletor.polimimobile.data.operation;

import android.content.Context;
import android.graphics.Bitmap;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.data.model.SendTicketOTRSStatusPOJO;
import it.welletor.polimimobile.utils.ViewUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class SegnalaGuastoOperation extends AbsWelletorOperation<SendTicketOTRSStatusPOJO> {
   public static final String WS_NAME = "segnalazioneguasti/ticketOTRS";
   public static final String WS_URL = "segnalazioneguasti/ticketOTRS";

   public static final String BUNDLE_EXTRA = "it.welletor.polimimobile.extra.ticketOTRS";

   /**
    * Each key is used both to read the value from the Request and as the field name sent to the
    * service.
    */
   public static final String PARAM_SEDE = "codSede";
   public static final String PARAM_MESSAGGIO = "messaggio";
   public static final String PARAM_ALLEGATO = "foto";
   public static final String PARAM_LUOGO = "luogo";
   public static final String PARAM_QR_URL = "qrUrl";

   public SegnalaGuastoOperation() {
      super(WS_NAME, WS_URL, BUNDLE_EXTRA, SendTicketOTRSStatusPOJO.class);
   }

   /**
    * Multipart is required so the photo file can travel with the form fields.
    */
   @Override
   protected boolean isMultipart() { return(true); }

   @Override
   protected void setParameters(Request request) {
      // A new map on each call, so fields from an earlier request do not carry over.
      parameters = new HashMap<String, String>();
      parameters.put(PARAM_SEDE, request.getString(PARAM_SEDE));
      parameters.put(PARAM_MESSAGGIO, request.getString(PARAM_MESSAGGIO));
      // Place and QR url are optional and are sent only when the Request holds them.
      if (request.contains(PARAM_LUOGO))
         parameters.put(PARAM_LUOGO, request.getString(PARAM_LUOGO));
      if (request.contains(PARAM_QR_URL))
         parameters.put(PARAM_QR_URL, request.getString(PARAM_QR_URL));
   }

   @Override
   protected void setFiles(Request request, Context context) throws IOException {
      // Without the photo key the files map is left untouched.
      if (request.contains(PARAM_ALLEGATO)) {
         files = new HashMap<String, File>();

         String fotoPath = request.getString(PARAM_ALLEGATO);
         // A photo key holding a null path leaves the new map empty, so no file is attached.
         if (fotoPath != null) {
            final int maxWidth = 1024;
            final int maxHeight = 768;
            // The bitmap is asked for within 1024x768, which keeps the upload size bounded.
            Bitmap bmp = ViewUtility.resizeBitmap(fotoPath, maxWidth, maxHeight);

            // The temp name in the cache dir is unique and looks like "ticket<random>.jpg".
            File tmp = File.createTempFile("ticket", ".jpg", context.getCacheDir());
            tmp.createNewFile();
            FileOutputStream fos = new FileOutputStream(tmp);
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);  //chiedo un JPEG con compressione 70%
            fos.close();

            // The re-encoded temp file, not the user's original, is what gets uploaded.
            files.put(PARAM_ALLEGATO, tmp);
         }
      }
   }

   @Override
   protected NetworkConnection.Method getMethod() {
      return NetworkConnection.Method.POST;
   }

}
