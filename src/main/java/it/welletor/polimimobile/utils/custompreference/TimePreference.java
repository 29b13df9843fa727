package it.welletor.polimimobile.utils.custompreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import it.welletor.polimimobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A preference that picks a time on the quarter hour with WelletorTimePicker and stores it as
 * text in the format of formatter().
 */
public class TimePreference extends DialogPreference {

	private static final int MINUTES_STEP = 15;

	private final Calendar mCalendar = new GregorianCalendar();
	private WelletorTimePicker mPicker;

	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static SimpleDateFormat formatter() {
		return new SimpleDateFormat("HH:mm", Locale.ITALY);
	}

	@Override
	protected View onCreateDialogView() {
		mPicker = (WelletorTimePicker) LayoutInflater.from(getContext()).inflate(R.layout.time_preference, null);
		mPicker.setIs24HourView(true);
		return mPicker;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mPicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
		// The minute spinner holds quarter indexes 0..3.
		mPicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE) / MINUTES_STEP);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			mCalendar.set(Calendar.HOUR_OF_DAY, mPicker.getCurrentHour());
			mCalendar.set(Calendar.MINUTE, mPicker.getCurrentMinute() * MINUTES_STEP);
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
