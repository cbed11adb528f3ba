/*
 * Shows the rows returned by a select query and steps through them one offset at a time, from 0 to
 * pageCount-1, where pageCount is the number of result rows. onCreate reads the table name, query
 * and FindData from the intent extras and binds a ResultAdapter to the initially empty rows. It
 * then calls loadData, which fetches column info and the result grid. Each navigation method
 * follows the same order: move offset, pass it to adapter.setOffset, then call updateViews and
 * notifyDataSetChanged. The search menu runs a new query on this screen, and the structure menu
 * lists the columns.
 */
package com.norritec.act_db_viewer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.bowling.BowlingDbUtil;
import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;
import app.bowling.util.Utils;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import table.Column;
import dbviewer.ResultAdapter;
import dialogs.ResultListener;

import java.util.ArrayList;

public class Activity_db_viewer_result extends MyLangCompat implements View.OnClickListener {
    final String logTag = "bowlapp";
    /* variables in activity */
    Context context = this;
    String tableName = "";
    String query = "";
    ArrayList<Column> columns = new ArrayList<>();
    ArrayList<ArrayList<Column>> rows = new ArrayList<>();
    int pageSize = 0;
    int offset = 0;
    int pageCount = 0;
    FindData findData = new FindData();

    /* Views in Activity */
    ListView resultList;
    TextView queryText, offsetText;
    EditText offsetEdit;
    ImageButton prevButton,nextButton,beginButton,endButton;
    Button goButton;

    ResultAdapter adapter;

    public void initViews() {
        resultList = (ListView) findViewById(R.id.lv);
        queryText = (TextView) findViewById(R.id.tv_query);
        offsetText = (TextView) findViewById(R.id.tv_offset);
        offsetEdit = (EditText) findViewById(R.id.et_offset);

        prevButton = (ImageButton) findViewById(R.id.btn_prev);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        goButton = (Button) findViewById(R.id.btn_go);
        beginButton= (ImageButton) findViewById(R.id.btn_begin);
        endButton= (ImageButton) findViewById(R.id.btn_end);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        beginButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
    }


    public void goFirst() {
        offset = 0;
        adapter.setOffset(offset);
        updateViews();
        adapter.notifyDataSetChanged();
    }
    public void goLast() {
        // With 5 rows the offset becomes 4; with no rows Math.max keeps it at 0 instead of -1.
        offset = Math.max(pageCount-1, 0);
        adapter.setOffset(offset);
        updateViews();
        adapter.notifyDataSetChanged();
    }
    public void goToOffset() {
        String s = offsetEdit.getText().toString();

        int input = Utils.parseIntOr(s, 0);
        // Values outside 0..pageCount-1 show a toast and leave offset unchanged; when pageCount is
        // 0, every input is rejected, even 0.
        if ((input >= 0) && (input < pageCount)) {
            offset = input;
            adapter.setOffset(offset);
            updateViews();
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(context, "Out of range!", Toast.LENGTH_SHORT).show();
        }
    }

    public void goNext() {
        // With pageCount 3 and offset 2 the method stops here; with pageCount 0 it also stops,
        // because 0 >= -1.
        if (offset >= pageCount - 1) {
            return;
        }
        offset++;
        adapter.setOffset(offset);
        updateViews();
        adapter.notifyDataSetChanged();
    }

    public void goPrev() {
        if (offset == 0) {
            return;
        }
        offset--;
        adapter.setOffset(offset);
        updateViews();
        adapter.notifyDataSetChanged();
    }

    public void showSearchDialog() {
        final ColumnSearchDialog dialog = new ColumnSearchDialog();
        // The dialog is seeded with the current findData, so it reopens with the previous search
        // condition.
        dialog.init(context, this, "Query", "", tableName, columns, findData);
        dialog.show();
        dialog.setCallback(new ResultListener() {
            @Override
            public void onResult(String strResult, int action) {
                // Only the OK action runs a search, and that search replaces the query and table
                // on this same screen; any other action does nothing.
                if (action == ColumnSearchDialog.okAction) {
                    FindData fd = dialog.buildFindData();
                    search(fd);
                }
            }
        });
    }

    public void showStructure() {
        // Uses the columns from the last loadData, but the title is taken from findData.tableName.
        String s = Column.getStructure(columns);
        DialogHelper.showAlert(context, findData.tableName + " structure", s);
    }

    public void loadData() {
        // Columns are loaded first because queryGrid takes them as the template for each returned
        // row.
        columns = BowlingDbUtil.getColumnInfos(context,tableName);
        rows = BowlingDbUtil.queryGrid(context,"bowling.db",query,columns);
        // Each result row is one step of navigation, so the row count becomes the upper bound for
        // offset.
        pageCount = rows.size();

        // loadData replaces the rows reference, so the adapter has to be given the new list before
        // it is notified.
        adapter.setRows(rows);
        adapter.notifyDataSetChanged();
        updateViews();
    }

    /**
     * Searches rows where the given column equals the given value and shows the results.
     */
    public void search(FindData d) {
        findData = d;
        Log.d(logTag, "search_row_by_condition: " + findData.columnName + ", " + findData.value);
        // For table "game", column "id" and value "3" this builds "select * from game where id=3";
        // the value is inserted exactly as typed.
        query = "select * from " + findData.tableName + " where " + findData.columnName + "=" + findData.value;
        Log.d(logTag, "search_row_by_condition: " + query);
        tableName = findData.tableName;
        loadData();
    }




    public void updateViews() {
        queryText.setText(query);
        // Shows the zero-based position against the total, e.g. "2 / 5".
        offsetText.setText(offset + " / " + pageCount);
        offsetEdit.setText("" + offset);
    }


    @Override
    public void onClick(View view) {
        // Each check is independent, but a view can match only one button field.
        if (view == prevButton) {
            goPrev();
        }

        if (view == nextButton) {
            goNext();
        }

        if (view == goButton) {
            goToOffset();
        }
        if (view==beginButton)
        {
            goFirst();
        }
        if (view==endButton)
        {
            goLast();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_viewer_result);

        // Screen orientation is locked to portrait when AndroidVersion reports a version below
        // 7.0.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
        setTitle("Search result");
        Bundle bundle = getIntent().getExtras();
        // Without extras, tableName and query stay as empty strings and findData keeps its default
        // instance.
        if (bundle != null) {
            tableName = bundle.getString("strTableName");
            query = bundle.getString("strQuery");
            findData = bundle.getParcelable("findData");
        }
        offset = 0;
        // The adapter is built around the empty initial list; loadData then swaps in the fetched
        // rows through setRows.
        adapter = new ResultAdapter(context, this, rows, offset);
        resultList.setAdapter(adapter);
        updateViews();
        loadData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_db_viewer_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_search:
                // break falls through to super.onOptionsItemSelected, whose result is returned;
                // the structure item returns true directly.
                showSearchDialog();
                break;

            case R.id.menu_structure:
                showStructure();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
