/*
 * Lets the user pick a calendar day in a DatePicker dialog. PickerPreference parses and stores the
 * value, and this class only moves a Calendar's fields to and from the picker.
 */
package it.welletor.polimimobile.utils.custompreference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A preference that picks a day and stores it as text in the format of formatter().
 */
public class DatePreference extends PickerPreference {

	private DatePicker mPicker;

	public DatePreference(Context context, AttributeSet attrs) {
		super(context, attrs, formatter());
	}

	/**
	 * Returns a new format on each call, so no two callers share one SimpleDateFormat instance.
	 */
	public static SimpleDateFormat formatter() {
		return new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
	}

	@Override
	protected View onCreateDialogView() {
		mPicker = new DatePicker(getContext());
		return mPicker;
	}

	@Override
	protected void showOnPicker(Calendar calendar) {
		// Calendar.MONTH and DatePicker both count months from 0, so the month passes through
		// unchanged.
		mPicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void readPicker(Calendar calendar) {
		calendar.set(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
	}
}
