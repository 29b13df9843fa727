package it.welletor.polimimobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helpers to show values on screen.
 */
public final class ViewUtility {

    /** Format of the dates the web services send, e.g. "25/06/2015". */
    private static final String WS_DATE_FORMAT = "dd/MM/yyyy";
    private static final String MISSING_VALUE = "-";

    private ViewUtility() {
    }

    /**
     * Decodes the image file scaled down to fit maxWidth x maxHeight, keeping its proportions.
     */
    public static Bitmap resizeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }

    /**
     * The value, or "-" when it is missing.
     */
    public static String getString(String value) {
        return value == null || value.trim().isEmpty() ? MISSING_VALUE : value;
    }

    /**
     * A web service date in the device's date format; a text that is no such date is shown as it
     * is.
     */
    public static String getDate(Context context, String wsDate) {
        if (wsDate == null) {
            return MISSING_VALUE;
        }
        try {
            return android.text.format.DateFormat.getDateFormat(context)
                    .format(new SimpleDateFormat(WS_DATE_FORMAT, Locale.ITALY).parse(wsDate));
        } catch (ParseException e) {
            return wsDate;
        }
    }

    /**
     * Whether the text view cut its text.
     */
    public static boolean isEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        for (int line = 0; line < layout.getLineCount(); line++) {
            if (layout.getEllipsisCount(line) > 0) {
                return true;
            }
        }
        return false;
    }
}
