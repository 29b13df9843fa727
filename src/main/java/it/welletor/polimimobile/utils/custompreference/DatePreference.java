package it.welletor.polimimobile.utils.custompreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A preference that picks a day and stores it as text in the format of formatter().
 */
public class DatePreference extends DialogPreference {

	private final Calendar mCalendar = new GregorianCalendar();
	private DatePicker mPicker;

	public DatePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static SimpleDateFormat formatter() {
		return new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
	}

	@Override
	protected View onCreateDialogView() {
		mPicker = new DatePicker(getContext());
		return mPicker;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mPicker.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			mCalendar.set(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
			String value = formatter().format(mCalendar.getTime());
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
		String value = restoreValue ? getPersistedString(null) : (String) defaultValue;
		if (value == null) {
			value = formatter().format(mCalendar.getTime());
		}
		try {
			mCalendar.setTime(formatter().parse(value));
		} catch (ParseException e) {
			value = formatter().format(mCalendar.getTime());
		}
		if (!restoreValue) {
			persistString(value);
		}
		setSummary(value);
	}
}
