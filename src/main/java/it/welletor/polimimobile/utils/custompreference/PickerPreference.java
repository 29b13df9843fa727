package it.welletor.polimimobile.utils.custompreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A dialog preference whose picker chooses a moment that is stored as text in the given format;
 * the stored text is also its summary.
 */
abstract class PickerPreference extends DialogPreference {

	private final SimpleDateFormat mFormat;

	PickerPreference(Context context, AttributeSet attrs, SimpleDateFormat format) {
		super(context, attrs);
		mFormat = format;
	}

	/** Shows the moment on the picker. */
	protected abstract void showOnPicker(Calendar calendar);

	/** Reads the picker's choice into the moment. */
	protected abstract void readPicker(Calendar calendar);

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		Calendar calendar = new GregorianCalendar();
		try {
			calendar.setTime(mFormat.parse(getPersistedString("")));
		} catch (ParseException e) {
			// nothing stored yet: the picker starts from now
		}
		showOnPicker(calendar);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			Calendar calendar = new GregorianCalendar();
			readPicker(calendar);
			String value = mFormat.format(calendar.getTime());
			if (callChangeListener(value)) {
				persistString(value);
				setSummary(value);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (!restoreValue) {
			persistString((String) defaultValue);
		}
		setSummary(getPersistedString(null));
	}
}
