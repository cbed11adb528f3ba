/*
 * Builds and runs a modal search dialog where the user picks a database table, one of its columns
 * and a text value to look for. init inflates the layout, fills both spinners and preselects the
 * table named in the passed FindData; choosing a table reloads the column list and preselects the
 * FindData column. show prefills the value, shows the dialog and replaces the button handlers so
 * that an empty value or a missing selection keeps it open. On OK the chosen table, column and
 * trimmed value are stored in fields and the ResultListener is told, after which buildFindData
 * packages them; setCallback must run before either button is pressed.
 */
package com.norritec.act_db_viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.mybowling.R;

import app.bowling.BowlingDbUtil;
import dialogs.ResultListener;
import table.Column;

import java.util.ArrayList;
import java.util.Collections;

public class ColumnSearchDialog {
    final String alertTag = "bowlpin_alert";
    AlertDialog.Builder builder;
    AlertDialog dialog;
    TextView messageView;
    EditText valueEdit;
    Spinner columnSpinner;
    Spinner tableSpinner;
    Context context;
    Activity activity;

    String title;
    String message;
    String defaultColumn;

    ArrayList<String> tableNames = new ArrayList<>();
    /**
     * Kept aligned index-for-index with the column spinner: init fills the spinner from the passed
     * list, and onTableSelected replaces the list and the spinner adapter together.
     */
    ArrayList<Column> columns = new ArrayList<>();

    String searchValue = "";
    String columnName = "";
    String tableName = "";

    /**
     * Result codes passed to the ResultListener: 0 for OK, 1 for Cancel.
     */
    public static int cancelAction = 1;
    public static int okAction = 0;

    View dialogView;
    ArrayAdapter<String> tableAdapter;
    FindData findData;

    /**
     * Set only by onTableSelected; findColumnIndex reads it, so a table must have been selected
     * before that lookup runs.
     */
    String[] columnNames;

    private ResultListener callback;

    public void init(Context context, Activity activity, String title, String message, String defaultColumn, ArrayList<Column> columns, FindData find_data) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.defaultColumn = defaultColumn;
        this.columns = columns;
        this.findData = find_data;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_db_viewer_search_column, null);
        builder.setView(dialogView);

        messageView = (TextView) dialogView.findViewById(R.id.tv_msg);
        valueEdit = (EditText) dialogView.findViewById(R.id.et_value);
        columnSpinner = (Spinner) dialogView.findViewById(R.id.spinner_column_name);
        tableSpinner = (Spinner) dialogView.findViewById(R.id.spinner_table);

        String[] list = Column.getNames(columns);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context,
                android.R.layout.simple_spinner_item,
                list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        columnSpinner.setAdapter(adapter);

        // Table names come from bowling.db and are sorted, so the spinner lists them
        // alphabetically and a spinner position indexes this sorted list.
        tableNames = BowlingDbUtil.getTableNames(context, "bowling.db");
        Collections.sort(tableNames);

        tableAdapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_spinner_item,
                tableNames);
        tableAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tableSpinner.setAdapter(tableAdapter);
        int table_idx = 0;
        // Falls back to position 0 when the FindData table is not in the list.
        table_idx = findTableIndex();
        tableSpinner.setSelection(table_idx);
        // Each table change reloads the column spinner through onTableSelected.
        tableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onTableSelected();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void show() {

        fillFields();
        // Setting the buttons here makes them exist on the created dialog; their real click
        // handling is attached after show.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // getButton only returns the buttons once the dialog is shown, and replacing the View
        // click listener stops the dialog from dismissing itself, so an early return keeps it open
        // with the user's input.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchValue = valueEdit.getText().toString().trim();     //get search value
                // An empty or whitespace-only value leaves the dialog open and nothing is
                // reported.
                if (searchValue.length() == 0) return;

                int col_idx = columnSpinner.getSelectedItemPosition();  //get selected column
                // -1 is the spinner's position when nothing is selected.
                if (col_idx == -1) return;
                Column c = columns.get(col_idx);
                columnName = c.name;

                int table_idx = tableSpinner.getSelectedItemPosition();     //get selected table
                if (table_idx == -1) return;
                tableName = tableAdapter.getItem(table_idx);

                dialog.dismiss();
                // The result string is empty; the chosen table, column and value are only
                // available through buildFindData.
                callback.onResult("", okAction);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult("", cancelAction);
            }
        });
    }

    public void fillFields() {
        messageView.setText(message);
        valueEdit.setText(findData.value);
    }

    /**
     * Case-insensitive search of columnNames for findData.columnName; the last match wins and 0 is
     * returned if none matches. For columnNames {"id", "Name", "score"} and columnName "name" it
     * returns 1.
     */
    public int findColumnIndex() {
        int idx = 0;
        for (int i = 0; i < columnNames.length; i++) {
            String s = columnNames[i];
            if (findData.columnName.compareToIgnoreCase(s) == 0) idx = i;
        }
        return idx;
    }

    public FindData buildFindData() {
        FindData out = new FindData(tableName, columnName, searchValue);
        return out;
    }

    /**
     * Same lookup over tableNames for findData.tableName, defaulting to 0.
     */
    public int findTableIndex() {
        int idx = 0;
        for (int i = 0; i < tableNames.size(); i++) {
            String s = tableNames.get(i);
            if (findData.tableName.compareToIgnoreCase(s) == 0) idx = i;
        }
        return idx;
    }

    /**
     * Reads the selected table's column info, rebuilds the column spinner from it and preselects
     * the FindData column.
     */
    public void onTableSelected() {
        int idx = tableSpinner.getSelectedItemPosition();
        if (idx == -1) return;

        String table = tableNames.get(idx);
        columns = BowlingDbUtil.getColumnInfos(context, table);
        columnNames = Column.getNames(columns);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context,
                android.R.layout.simple_spinner_item,
                columnNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        columnSpinner.setAdapter(adapter);

        int col_idx = 0;
        col_idx = findColumnIndex();
        columnSpinner.setSelection(col_idx);
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }
}
