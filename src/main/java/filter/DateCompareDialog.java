/*
 * Lets the user choose between a date range and a past-session option for a FilterExData filter,
 * inside a dialog that cannot be cancelled. init() inflates the layout, finds the radio group, the
 * two date buttons and the spinner, and wires their listeners. showDialog() loads the filter into
 * the views. On OK it writes the radio choice and spinner position back into the filter and
 * reports 0, and Cancel reports 1. The date pickers write dates straight into the filter when a
 * date is set, so those changes stay even after Cancel.
 */
package filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.bowling.util.DateUtils;

import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.mybowling.R;

import java.util.Calendar;

import dialogs.ResultListener;

public class DateCompareDialog implements View.OnClickListener {

    Context context;
    Activity activity;
    String title;
    /**
     * Shared with the caller and changed in place, both by the date pickers and by the OK handler.
     */
    public FilterExData filter;

    public RadioGroup radioGroup;
    Button startButton, endButton;
    public Spinner sessionSpinner;
    AlertDialog.Builder builder;
    View view;

    private ResultListener listener;  ///< listener for the dialog result
    public static int resultOk=0;
    public static int resultCancel=1;

    /**
     * Must run before showDialog, which uses the builder and views created here. Changing the
     * radio choice re-runs updateControlState.
     */
    public void init(Context ctx, Activity activity, String title, FilterExData filter) {
        this.context = ctx;
        this.activity = activity;
        this.title = title;
        this.filter = filter;

        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_date_compare, null);
        builder.setView(view);

        radioGroup = (RadioGroup) view.findViewById(R.id.rg_date);
        startButton = (Button) view.findViewById(R.id.btn_dateStart);
        endButton = (Button) view.findViewById(R.id.btn_dateEnd);
        sessionSpinner = (Spinner) view.findViewById(R.id.spinner_session);

        // radiogroup checked change listener
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateControlState();
            }
        });

        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
    }

    public void showEndDatePicker() {
        // The picker opens on the filter's current end date, split in the default time zone.
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(filter.dateEnd);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Log.v("DATE", "date=" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                // The picker reports a zero-based month, so it is shifted by one. For example,
                // choosing March gives monthOfYear 2 and calls setEndDate(year, 3, day).
                setEndDate(year, monthOfYear + 1, dayOfMonth);
            }
        }, year, month, day);
        dpicker.show();
    }

    public void showStartDatePicker() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(filter.dateStart);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Log.v("DATE", "date=" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                setStartDate(year, monthOfYear + 1, dayOfMonth);
            }
        }, year, month, day);
        dpicker.show();
    }

    /**
     * Converts the chosen day to millis with hour, minute and second set to zero, stores it and
     * calls orderDates(). Both button labels are then reread from the filter, not just the start
     * label.
     */
    public void setStartDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(filter.dateStart);

        long date = DateUtils.toMillisGregorian(year, month, day, 0, 0, 0);

        filter.dateStart = date;
        filter.orderDates();

        startButton.setText(filter.getDateStartText(context, activity));
        endButton.setText(filter.getDateEndText(context, activity));
    }

    /**
     * Same as setStartDate, but stores the value in dateEnd before orderDates() and refreshes both
     * labels.
     */
    public void setEndDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(filter.dateEnd);

        long date = DateUtils.toMillisGregorian(year, month, day, 0, 0, 0);

        filter.dateEnd = date;
        filter.orderDates();

        startButton.setText(filter.getDateStartText(context, activity));
        endButton.setText(filter.getDateEndText(context, activity));
    }

    public void showDialog() {
        // Loads the filter into the views before the buttons are added. The builder listeners
        // below are placeholders, replaced after show().
        updateViews();

        builder.setPositiveButton(context.getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { }
                });
        builder.setNegativeButton(context.getString(R.string.CANCEL),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog dialog = builder.create();

        // override click for OK button
        dialog.setCancelable(false);
        // Buttons exist only after show(), so the OK and Cancel handlers are attached afterwards.
        dialog.show();

        Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for OK button

                // read data back to filter
                boolean usePastSession = radioGroup.getCheckedRadioButtonId() == R.id.rad_past_sessions;
                // The spinner position is saved even when the date range is chosen, so the filter
                // keeps the last session index.
                int sessionIndex = sessionSpinner.getSelectedItemPosition();
                filter.useDateHistory = usePastSession;
                filter.dateSpinnerIndex = sessionIndex;

                dialog.dismiss();
                listener.onResult("", resultOk);
            }
        });
        Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for Cancel button
                dialog.dismiss();
                // Cancel does not undo start or end dates already written by the pickers.
                listener.onResult("", resultCancel);
            }
        });
    }

    public void updateViews() {
        FilterExData f = filter;

        // RadioGroup.check does not fire the change listener when the id is already checked, so
        // updateControlState is also called explicitly below.
        radioGroup.check(f.useDateHistory ? R.id.rad_past_sessions : R.id.rad_date_range);

        startButton.setText(f.getDateStartText(context, activity));
        endButton.setText(f.getDateEndText(context, activity));
        sessionSpinner.setSelection(f.dateSpinnerIndex);

        updateControlState();
    }

    public void setListener(ResultListener l) {
        listener = l;
    }

    /**
     * Only the date-range choice enables the two date buttons. Any other id, including no
     * selection, enables the session spinner instead.
     */
    public void updateControlState() {
        if (radioGroup.getCheckedRadioButtonId() == R.id.rad_date_range) {
            startButton.setEnabled(true);
            endButton.setEnabled(true);
            sessionSpinner.setEnabled(false);
        } else {
            startButton.setEnabled(false);
            endButton.setEnabled(false);
            sessionSpinner.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == startButton) {
            showStartDatePicker();
        }
        if (view == endButton) {
            showEndDatePicker();
        }
    }

}
