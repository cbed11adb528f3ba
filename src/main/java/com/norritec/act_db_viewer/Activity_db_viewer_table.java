/*
 * Browses the tables of bowling.db one record at a time. A spinner lists the table names in sorted
 * order, and selecting one loads its columns into rows and fills them with the values of the
 * record at offset. The navigation buttons refill that same list in place and notify the
 * RowAdapter. The search menu launches Activity_db_viewer_result with a built query. The export
 * menu writes the summary, game and pin tables into one tab-separated UTF-16LE file in the app's
 * export folder and then offers to share it.
 */
package com.norritec.act_db_viewer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.bowling.BowlingDbUtil;
import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;
import app.bowling.util.FileUtil;
import app.bowling.util.Utils;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import database.FileNameDialog;
import table.Column;
import dbviewer.RowAdapter;
import dialogs.ResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;

public class Activity_db_viewer_table extends MyLangCompat implements View.OnClickListener {
    final String logTag = "bowlapp";
    /* variables in activity */
    Context context = this;
    String tableName = "";
    ArrayList<String> tableNames = new ArrayList<String>();
    /**
     * Holds one Column per field of the current table, carrying the values of the record at
     * offset; RowAdapter shows these as list items.
     */
    ArrayList<Column> rows = new ArrayList<Column>();
    int pageSize = 0;
    int offset = 0;
    int pageCount = 0;

    /* Views in Activity */
    Spinner tableSpinner;
    ListView list;
    TextView offsetText;
    EditText offsetEdit;
    ImageButton prevButton, nextButton, firstButton, lastButton;
    Button goButton;
    ArrayAdapter<String> spinnerAdapter;
    RowAdapter adapter;

    Myapp app;

    /**
     * exportToFile writes these tables in this order, each followed by a blank line.
     */
    String[] exportTables = {"summary", "game", "pin"};

    public void initViews() {
        tableSpinner = (Spinner) findViewById(R.id.spinner_table);
        list = (ListView) findViewById(R.id.lv);

        offsetText = (TextView) findViewById(R.id.tv_offset);
        offsetEdit = (EditText) findViewById(R.id.et_offset);

        prevButton = (ImageButton) findViewById(R.id.btn_prev);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        goButton = (Button) findViewById(R.id.btn_go);
        firstButton = (ImageButton) findViewById(R.id.btn_begin);
        lastButton = (ImageButton) findViewById(R.id.btn_end);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
    }

    /**
     * Writes the table name, then a header of column names, then one line per record, with CRLF
     * line endings. Records are read with limit/offset in chunks of 12: for 30 rows the offsets
     * are 0, 12 and 24, returning 12, 12 and 6 rows, and the empty chunk at offset 30 ends the
     * loop. Any exception is rethrown as a RuntimeException, which the catch in exportToFile turns
     * into -1.
     */
    public void writeTable(String tbName, OutputStreamWriter out) {
        ArrayList<Column> rows = new ArrayList<>();
        ArrayList<ArrayList<Column>> data = new ArrayList<>();

        int CHUNK = 12;
        try {
            int count = 0;
            // This count only decides whether the NO DATA marker is written; the chunk loop below
            // reads every row, with no id filter.
            count = BowlingDbUtil.getRowCount(context, "bowling.db", tbName, "where id>0 ");
            out.append(tbName + "\r\n");
            if (count == 0) {
                out.append("*** NO DATA ***\r\n");
                return;
            }

            // Column infos are fetched once and then reused for both the header and as the row
            // template for every chunk.
            rows = BowlingDbUtil.getColumnInfos(context, tbName);
            //get column name
            for (int i = 0; i < rows.size(); i++) {
                Column c = rows.get(i);
                out.append(c.name + "\t");
            }
            out.append("\r\n");


            /* table */
            int total=0;
            while (true) {
                String s = "select * from " + tbName + " limit " + CHUNK + "  offset " + total+" ";
                data = BowlingDbUtil.queryGrid(context, "bowling.db", s, rows);
                if (data.size() == 0)
                    break;
                for (int i = 0; i < data.size(); i++) {
                    ArrayList<Column> oneRow = data.get(i);
                    for (int j = 0; j < oneRow.size(); j++) {
                        Column c = oneRow.get(j);
                        // Every value, including the last, is followed by a tab, so each data line
                        // ends with a tab before the CRLF.
                        out.append(c.getValueString() + "\t");
                    }
                    out.append("\r\n");
                }
                total+=data.size();
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Exports the tables to a CSV file in the app folder.
     *
     *
     * @param strFile output file name
     *
     */
    public void exportCsv(String strFile) {

        // Built the same way as the file name in exportToFile, so the shared path points at the
        // file just written.
        String strPath = app.getExportDir() + "/" + strFile;
        int status = exportToFile(strFile);

        // exportToFile returns 0 on success and -1 after any exception.
        if (status == 0) {
            FileUtil.shareFile(context, strPath);
            DialogHelper.showAlert(context, "Message", "Export CSV is done!");
        } else {
            DialogHelper.showAlert(context, "Message", "Error in export CSV!");
        }
    }


    public void goFirst() {
        offset = 0;
        // fillRowValues reloads the values of the record at the new offset into the existing rows
        // list, so the adapter only needs to be notified, not given a new list.
        BowlingDbUtil.fillRowValues(context, "bowling.db",tableName, rows, offset);

        updateViews();
        adapter.notifyDataSetChanged();
    }
    public void goLast() {
        // With no rows the offset stays at 0 instead of becoming -1.
        offset = Math.max(pageCount-1, 0);
        BowlingDbUtil.fillRowValues(context, "bowling.db",tableName, rows, offset);

        updateViews();
        adapter.notifyDataSetChanged();
    }

    public void goToOffset() {
        String s = offsetEdit.getText().toString();

        int input = Utils.parseIntOr(s, 0);
        // Accepts only 0..pageCount-1; anything else, including every input when the table is
        // empty, shows a toast and leaves offset unchanged.
        if ((input >= 0) && (input < pageCount)) {
            offset = input;
            BowlingDbUtil.fillRowValues(context, "bowling.db",tableName, rows, offset);
            updateViews();
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(context, "Out of range!", Toast.LENGTH_SHORT).show();
        }
    }

    public void goNext() {
        // Stops at the last record; with pageCount 0 it also stops, because 0 >= -1.
        if (offset >= pageCount - 1) {
            return;
        }
        offset++;
        BowlingDbUtil.fillRowValues(context, "bowling.db",tableName, rows, offset);

        updateViews();
        adapter.notifyDataSetChanged();
    }

    public void goPrev() {
        if (offset == 0) {
            return;
        }
        offset--;
        BowlingDbUtil.fillRowValues(context, "bowling.db",tableName, rows, offset);

        updateViews();
        adapter.notifyDataSetChanged();
    }

    public void showExportDialog() {
        final FileNameDialog dialog = new FileNameDialog();
        dialog.init(context, this, "Export db to CSV", "");
        dialog.show();
        dialog.setCallback(new ResultListener() {
            @Override
            public void onResult(String strResult, int action) {
                if (action == FileNameDialog.RESULT_POSITIVE) {
                    String filename = dialog.getFilename();
                    // An empty name cancels the export. Without a ".csv" suffix one is added:
                    // "scores" becomes "scores.csv", while "a.CSV" becomes "a.CSV.csv" because
                    // endsWith is case-sensitive.
                    if (filename.length() == 0) return;
                    if (!filename.endsWith(".csv")) {
                        filename += ".csv";
                    }
                    exportCsv(filename);
                }
            }
        });
    }

    public void showSearchDialog() {
        FindData fd = new FindData();
        // Calls get(0) on both lists, so this needs at least one table name and one column of the
        // selected table.
        fd.tableName = tableNames.get(0);
        fd.columnName = rows.get(0).name;
        final ColumnSearchDialog find_dialog = new ColumnSearchDialog();
        find_dialog.init(context, this, "Query", "", tableName, rows, fd);
        find_dialog.show();
        find_dialog.setCallback(new ResultListener() {
            @Override
            public void onResult(String strResult, int action) {
                if (action == ColumnSearchDialog.okAction) {
                    FindData find_data = find_dialog.buildFindData();
                    // The search result opens in a separate activity rather than replacing this
                    // table view.
                    openResult(find_data);
                }
            }
        });
    }

    public void showStructure() {
        String s = Column.getStructure(rows);
        DialogHelper.showAlert(context, tableName + " structure", s);
    }

    public void onTableSelected() {
        int index = tableSpinner.getSelectedItemPosition();
        // If the spinner has no selection, tableName is cleared and the previously loaded rows
        // stay as they are.
        if (index == AdapterView.INVALID_POSITION) {
            tableName = "";
            return;
        }

        // The spinner was filled from tableNames in the same order, so its position indexes
        // straight into that list.
        tableName = tableNames.get(index);

        // Each record is one step of navigation, so the raw row count is the page count, and
        // pageSize is set to 1 below.
        pageCount = BowlingDbUtil.getRowCountRaw(context, "bowling.db", tableName, "");
        pageSize = 1;
        offset = 0; //0...total-1

        // getColumnInfos returns a new list, so the adapter is handed that reference through
        // setColumns before it is notified.
        rows = BowlingDbUtil.getColumnInfos(context,tableName);
        BowlingDbUtil.fillRowValues(context, "bowling.db",tableName, rows, offset);
        adapter.setColumns(rows);
        adapter.notifyDataSetChanged();
        updateViews();
    }

    public void loadTableNames() {
        Log.d(logTag, "read_all_table_name_and_fill_spinner: " + tableName);

        spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, android.R.id.text1);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAdapter.clear();

        tableNames = new ArrayList<String>();
        // The list is replaced by the result from BowlingDbUtil and sorted, so the spinner shows
        // the table names alphabetically.
        tableNames = BowlingDbUtil.getTableNames(context, "bowling.db");
        Collections.sort(tableNames);
        for (int i = 0; i < tableNames.size(); i++) {
            spinnerAdapter.add(tableNames.get(i));
        }

        tableSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Opens the result screen for the rows matching the given condition.
     */
    public void openResult(FindData d) {
        Log.d(logTag, "search_row_by_condition: " + d.columnName + ", " + d.value);
        // Same form as the search query in Activity_db_viewer_result, e.g. "select * from pin
        // where id=7"; the keys below match the ones its onCreate reads.
        String query = "select * from " + d.tableName + " where " + d.columnName + "=" + d.value;
        Log.d(logTag, "search_row_by_condition: " + query);
        Bundle b = new Bundle();
        b.putString("strTableName", d.tableName);
        b.putString("strQuery", query);
        b.putParcelable("findData", d);

        Intent intent = new Intent(context, Activity_db_viewer_result.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    public void updateViews() {
        setTitle("Table : " + tableName);

        offsetText.setText(offset + " / " + pageCount);
        offsetEdit.setText("" + offset);
    }

    @Override
    public void onClick(View view) {
        if (view == prevButton) {
            goPrev();
        }

        if (view == nextButton) {
            goNext();
        }

        if (view == goButton) {
            goToOffset();
        }
        if (view == firstButton) {
            goFirst();
        }
        if (view == lastButton) {
            goLast();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_viewer_table);

        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) getApplication();
        initViews();
        setTitle("Table : " + tableName);

        loadTableNames();
        tableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(logTag, "onItemSelected: " + tableName);

                onTableSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Selects the first table, which reaches onTableSelected through the listener set just
        // above.
        tableSpinner.setSelection(0);

        // Created with the initial empty rows; onTableSelected later hands over each new column
        // list through setColumns.
        adapter = new RowAdapter(context, this, rows);
        list.setAdapter(adapter);
        updateViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_db_viewer_table, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The three handled items return true after the switch; unknown ids are passed to super.
        switch (id) {
            case R.id.menu_search:
                showSearchDialog();
                break;
            case R.id.menu_export:
                showExportDialog();
                break;
            case R.id.menu_structure:
                showStructure();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Export summary, game and pin tables to one CSV file
     *
     * @param csv_file output file
     * @return 0: success
     */
    public int exportToFile(String csv_file) {
        String filename = app.getExportDir() + "/" + csv_file;
        FileOutputStream fOut = null;
        try {
            File file = new File(filename);
            // FileOutputStream truncates an existing file, so re-exporting under the same name
            // overwrites it.
            file.createNewFile();
            fOut = new FileOutputStream(file);

            //BOM: BE=FEFF   LE=FFFE
            byte[] bom = {(byte) 0xFF, (byte) 0xFE};
            // The bytes are written raw before the writer wraps the stream, so the little-endian
            // mark appears once at the start and matches the UTF-16LE encoding below.
            fOut.write(bom);

            OutputStreamWriter out = new OutputStreamWriter(fOut, "UTF-16LE");

            for (int i = 0; i < exportTables.length; i++) {
                writeTable(exportTables[i], out);
                out.append("\r\n");
            }
            // Closing the writer flushes its buffered characters into fOut.
            out.close();
            fOut.close();
            return 0;
        } catch (Exception e) {
            // Any exception, including the RuntimeException from writeTable, ends here with -1;
            // the finally block still passes fOut to closeQuietly.
            return -1;
        } finally {
            FileUtil.closeQuietly(fOut);
        }
    }
}
