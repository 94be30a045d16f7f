package app.dhikr.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Dialog fragment that lets the user pick a time; the hosting activity receives the result.
 */
public class TimePickerFragment extends DialogFragment {
    /**
     * The hosting activity must implement OnTimeSetListener, or the cast throws
     * ClassCastException.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // use the current time as the initial time
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        // Uses 24-hour mode when the system setting says so.
        return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(),
                hour, min, DateFormat.is24HourFormat(getActivity()));
    }
}
