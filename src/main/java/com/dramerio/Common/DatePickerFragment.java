/*
 * Builds a DatePickerDialog from the fragment's arguments each time the dialog is created. The
 * listener is read at that moment, so setCallBack must run before the fragment is shown.
 */
package com.dramerio.Common;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Date picker dialog that opens on the "year", "month" and "day" arguments and hands the picked
 * date to the listener given to setCallBack.
 */
public class DatePickerFragment extends DialogFragment {

    OnDateSetListener onDateSet;

    public void setCallBack(OnDateSetListener onDate) {
        onDateSet = onDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be set; month is zero-based as DatePickerDialog expects, and a
        // missing key reads as 0.
        Bundle args = getArguments();
        return new DatePickerDialog(getActivity(), onDateSet,
                args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }
}
