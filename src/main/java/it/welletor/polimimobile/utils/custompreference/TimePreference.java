package it.welletor.polimimobile.utils.custompreference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import it.welletor.polimimobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A preference that picks a time on the quarter hour with WelletorTimePicker and stores it as
 * text in the format of formatter().
 */
public class TimePreference extends PickerPreference {

	private static final int MINUTES_STEP = 15;

	private WelletorTimePicker mPicker;

	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs, formatter());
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
	protected void showOnPicker(Calendar calendar) {
		mPicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		// The minute spinner holds quarter indexes 0..3.
		mPicker.setCurrentMinute(calendar.get(Calendar.MINUTE) / MINUTES_STEP);
	}

	@Override
	protected void readPicker(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, mPicker.getCurrentHour());
		calendar.set(Calendar.MINUTE, mPicker.getCurrentMinute() * MINUTES_STEP);
	}
}
