/*
 * Builds and runs a modal dialog that edits a shared FilterData's date filter: a spinner picks one
 * of three modes (date range, last n days, last n games), two date buttons open calendar pickers,
 * and two text fields take the counts. setup must run first, since it inflates the layout, looks
 * up every view and wires the listeners the other methods rely on; setResultListener must be
 * called before a dialog button is pressed. Picked dates go straight into the filter, while mode
 * and counts are copied in only when OK is pressed, after which the listener is told the outcome.
 */
package app.filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.Activity_filter.FilterData;
import com.norritec.mybowling.R;

import java.util.Calendar;

import app.bowling.util.DateUtils;
import app.bowling.util.Utils;
import dialogs.ResultListener;

public class FilterDateDialog implements View.OnClickListener {
    /**
     * Result codes handed to the listener: the OK path reports FILTER_NONE and the cancel path
     * reports FILTER_DEFAULT.
     */
    public static int FILTER_DEFAULT = 1;
    public static int FILTER_NONE = 0;
    Button startDateButton, endDateButton;
    TextView dateRangeText, daysCountText, gamesCountText;
    public EditText daysEdit, gamesEdit;
    Context context;
    String title;
    Activity activity;
    View dialogView;
    public Spinner dateSpinner;
    /**
     * Shared with the caller and edited in place, so a picked date is already in the filter even
     * if the dialog is then cancelled.
     */
    public FilterData filter;
    AlertDialog.Builder dialogBuilder;
    private ResultListener resultListener;

    public void setup(Context c, Activity a, String title, FilterData filter) {
        context = c;
        activity = a;
        this.title = title;
        this.filter = filter;

        dialogBuilder = new AlertDialog.Builder(context);
        dialogView = a.getLayoutInflater().inflate(R.layout.dialog_filter_date, null);
        dialogBuilder.setView(dialogView);

        // Find views
        dateSpinner = (Spinner) dialogView.findViewById(R.id.spinner_date);
        startDateButton = (Button) dialogView.findViewById(R.id.btn_dateStart);
        endDateButton = (Button) dialogView.findViewById(R.id.btn_dateEnd);
        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);

        daysEdit = (EditText) dialogView.findViewById(R.id.et_days);
        gamesEdit = (EditText) dialogView.findViewById(R.id.et_games);

        dateRangeText = (TextView) dialogView.findViewById(R.id.tv_date_range);
        daysCountText = (TextView) dialogView.findViewById(R.id.tv_n_days);
        gamesCountText = (TextView) dialogView.findViewById(R.id.tv_n_games);

        // Changing the mode only toggles which inputs are enabled; the mode itself is stored in
        // the filter when OK is pressed.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setInputModeEnabled(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Opens a picker seeded with the filter's end date; the chosen date replaces the end date
     * through setEndDate.
     */
    public void showStartDatePicker() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(filter.dateEnd);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog pickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months run 0 to 11, so one is added: picking March delivers 2 and
                // passes 3 on.
                int month = monthOfYear + 1;
                Log.v("DATE", "date=" + year + "-" + month + "-" + dayOfMonth);
                setEndDate(year, month, dayOfMonth);
            }
        }, year, month, day);
        pickerDialog.show();
    }

    /**
     * Opens a picker seeded with the filter's start date; the chosen date replaces the start date
     * through setStartDate.
     */
    public void showEndDatePicker() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(filter.dateStart);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog pickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                int month = monthOfYear + 1;
                Log.v("DATE", "date=" + year + "-" + month + "-" + dayOfMonth);
                setStartDate(year, month, dayOfMonth);
            }
        }, year, month, day);
        pickerDialog.show();
    }

    /**
     * Stores the chosen day at hour, minute and second zero as the start time, then calls
     * fixDateOrder before redrawing both button labels, so each label shows whatever the filter
     * holds after that call.
     */
    public void setStartDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(filter.dateStart);
        long mySec = DateUtils.toMillisGregorian(year, month, day, 0, 0, 0);
        filter.dateStart = mySec;
        filter.fixDateOrder();
        startDateButton.setText(filter.getStartDateText(context, activity));
        endDateButton.setText(filter.getEndDateText(context, activity));
    }

    /**
     * Mirrors setStartDate for the end date, also at hour, minute and second zero, and also
     * redraws both labels after fixDateOrder.
     */
    public void setEndDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(filter.dateEnd);
        long mySec = DateUtils.toMillisGregorian(year, month, day, 0, 0, 0);
        filter.dateEnd = mySec;
        filter.fixDateOrder();
        startDateButton.setText(filter.getStartDateText(context, activity));
        endDateButton.setText(filter.getEndDateText(context, activity));
    }

    public void showDialog() {
        refreshViews();
        final AlertDialog alertDialog;

        // These empty listeners only make the buttons appear; the real handlers are attached after
        // show() and replace the default behaviour of dismissing on every click.
        dialogBuilder.setPositiveButton(this.context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialogBuilder.setNegativeButton(this.context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alertDialog = dialogBuilder.create();
        // With cancelling off, back presses and outside taps cannot close it, so only the two
        // buttons end the dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // Default button overriding
        // set.. should be placed after show()
        Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position is stored directly as the mode, using the same 0/1/2
                // mapping as setInputModeEnabled.
                filter.dateMode = dateSpinner.getSelectedItemPosition();
                String s = daysEdit.getText().toString().trim();
                // The typed text is parsed with 7 days and 10 games passed as the fallback values.
                filter.lastNDays = Utils.parseIntOr(s, 7);
                s = gamesEdit.getText().toString().trim();
                filter.lastNGames = Utils.parseIntOr(s, 10);

                // A count of zero keeps the dialog open and reports nothing, but the filter
                // already holds the values read above.
                if (filter.lastNDays == 0 || filter.lastNGames == 0) return;
                alertDialog.dismiss();
                resultListener.onResult("", FILTER_NONE);
            }
        });
        Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                resultListener.onResult("", FILTER_DEFAULT);
            }
        });
    }

    /**
     * Copies the filter's state into the views; setting the spinner selection can trigger its
     * listener, which re-enables the matching inputs.
     */
    public void refreshViews() {
        FilterData f = filter;
        startDateButton.setText(f.getStartDateText(context, activity));
        endDateButton.setText(f.getEndDateText(context, activity));
        dateSpinner.setSelection(f.dateMode);
        daysEdit.setText("" + f.lastNDays);
        gamesEdit.setText("" + f.lastNGames);
    }

    public void setInputModeEnabled(int position) {
        // Everything is disabled first so that at most one group is enabled afterwards; a position
        // outside 0 to 2 leaves every input disabled.
        dateRangeText.setEnabled(false);
        startDateButton.setEnabled(false);
        endDateButton.setEnabled(false);

        daysCountText.setEnabled(false);
        daysEdit.setEnabled(false);
        gamesCountText.setEnabled(false);
        gamesEdit.setEnabled(false);

        // 0: date range, 1: last n days, 2: last n games
        switch (position) {

            case 0:
                dateRangeText.setEnabled(true);
                startDateButton.setEnabled(true);
                endDateButton.setEnabled(true);
                break;
            case 1:
                daysCountText.setEnabled(true);
                daysEdit.setEnabled(true);
                break;
            case 2:
                gamesCountText.setEnabled(true);
                gamesEdit.setEnabled(true);
                break;
        }
    }

    public void setResultListener(final ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onClick(View v) {

        // The start button edits the start date through showEndDatePicker, and the end button
        // edits the end date through showStartDatePicker.
        if (v == startDateButton) {
            showEndDatePicker();
        }
        if (v == endDateButton) {
            showStartDatePicker();
        }
    }
}
