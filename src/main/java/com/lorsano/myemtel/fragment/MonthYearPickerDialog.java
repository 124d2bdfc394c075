/*
 * Builds an AlertDialog around two NumberPicker wheels and hands the picked values to a
 * DatePickerDialog.OnDateSetListener. setListener must be called before the user presses OK. The
 * listener field is not saved with the fragment, so onClick falls back to the activity. Cancel
 * only closes the dialog and reports nothing.
 */
package com.lorsano.myemtel.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.lorsano.myemtel.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Dialog with a month and a year wheel, starting on the current month. OK reports the choice to
 * the listener as onDateSet(null, year, month 1..12, 1).
 */
public class MonthYearPickerDialog extends DialogFragment {
    /**
     * The year wheel spans five years back to one ahead of the current year, seven values in all.
     */
    private static final int YEARS_BACK = 5;
    private static final int YEARS_AHEAD = 1;

    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_month_year_picker, null);
        final NumberPicker pickerMonth = view.findViewById(R.id.pickerMonth);
        final NumberPicker pickerYear = view.findViewById(R.id.pickerYear);

        pickerMonth.setMinValue(1);
        pickerMonth.setMaxValue(12);
        // getShortMonths returns thirteen entries for the Gregorian calendar, the last one empty;
        // copyOf keeps the twelve that match wheel values 1 to 12.
        pickerMonth.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        // Calendar.MONTH counts from 0, so March (2) becomes wheel value 3.
        pickerMonth.setValue(now.get(Calendar.MONTH) + 1);

        pickerYear.setMinValue(year - YEARS_BACK);
        pickerYear.setMaxValue(year + YEARS_AHEAD);
        pickerYear.setValue(year);
        // No wrapping, so scrolling past the oldest year does not jump to the newest.
        pickerYear.setWrapSelectorWheel(false);

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After a re-creation the listener set by the caller is gone; the host
                        // activity, when it listens itself, takes its place.
                        DatePickerDialog.OnDateSetListener target = listener;
                        if (target == null && getActivity() instanceof DatePickerDialog.OnDateSetListener) {
                            target = (DatePickerDialog.OnDateSetListener) getActivity();
                        }
                        if (target != null) {
                            // Unlike DatePickerDialog, the month here runs 1..12 rather than from
                            // 0, and the day is fixed at 1, so receivers must not add one to the
                            // month. The view is null because there is no DatePicker.
                            target.onDateSet(null, pickerYear.getValue(), pickerMonth.getValue(), 1);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }
}
