/*
 * Makes a TimePicker whose minute spinner offers only quarter hours. The short constructors fall
 * through to the three-argument one, which builds the standard picker and then changes the
 * platform's internal minute NumberPicker. This change happens only on Honeycomb and later and
 * only when that spinner is found.
 */
package it.welletor.polimimobile.utils.custompreference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

public class WelletorTimePicker extends TimePicker {


    public WelletorTimePicker(Context context) {
        this(context, null);
    }

    public WelletorTimePicker(Context context, AttributeSet attrs) {
        // Resolves the platform's timePickerStyle attribute by name at runtime, so the default
        // system styling still applies.
        this(context, attrs, Resources.getSystem().getIdentifier("timePickerStyle", "attr", "android"));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WelletorTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Finds the framework's own minute spinner by its platform id name, because TimePicker
            // exposes no public accessor for it.
            int id = Resources.getSystem().getIdentifier("minute", "id", "android");
            NumberPicker mMinuteSpinner = (NumberPicker) findViewById(id);

            // Spinner values become indexes 0 to 3 mapped to labels, so a value of 2 shows "30".
            // The clock mode has no minute spinner and keeps normal minute steps.
            if (mMinuteSpinner != null) {
                mMinuteSpinner.setMinValue(0);
                mMinuteSpinner.setMaxValue(3);
                mMinuteSpinner.setDisplayedValues(new String[]{"00", "15", "30", "45"});
            }

        }
    }

}
