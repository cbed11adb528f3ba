package com.norritec.Activity_oil;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.bowling.BowlingDbUtil;
import app.bowling.DatabaseHelper;
import app.bowling.OilDao;
import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;
import app.oil.OilListAdapter;

import dialog2.MultiButtonDialog;
import dialogs.EditTextDialog2;
import dialogs.ResultListener;

import com.norritec.data.OilData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import java.util.ArrayList;

/**
 * Lists the stored oil patterns. The menu adds one, a tap renames it and a long press deletes it
 * when no session uses it. The session setup screens offer these patterns; they reload them when
 * this screen closes.
 */
public class Activity_oil extends MyLangCompat {
    final String tag = "bowlapp";
    Context context = this;
    ListView listView;
    OilListAdapter adapter;
    /**
     * Replaced on every reload; list view positions index the current list.
     */
    ArrayList<OilData> oils = new ArrayList<>();

    private void bindViews() {
        listView = findViewById(R.id.lv);
    }

    /**
     * Names are unique, ignoring case: a taken name is refused with a message.
     */
    public void addOil(String name) {
        if (OilDao.getOilIdByName(context, name) != -1) {
            DialogHelper.showAlert(context, getString(R.string.ERROR), getString(R.string.DUP_OIL));
            return;
        }
        OilDao.insertOil(context, new OilData(name));
        reloadOils();
    }

    public void updateOil(int position, String name) {
        OilData oil = oils.get(position);
        long id = OilDao.getOilIdByName(context, name);
        // The pattern's own id is no duplicate, so a change of case alone is saved.
        if (id != -1 && id != oil.oilId) {
            DialogHelper.showAlert(context, getString(R.string.ERROR), getString(R.string.DUP_OIL));
            return;
        }
        oil.oilName = name;
        OilDao.updateOil(context, oil);
        reloadOils();
    }

    /**
     * Number of sessions (summary rows) played on this pattern.
     */
    public long countSessions(OilData oil) {
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, "summary", "OIL_ID=?", new String[]{String.valueOf(oil.oilId)});
        db.close();
        dh.close();
        return count;
    }

    /**
     * A pattern that a session uses is kept: the user gets a message instead of the question.
     */
    public void confirmDelete(int position) {
        if ((position < 0) || (position >= oils.size())) return;
        final OilData oil = oils.get(position);
        if (countSessions(oil) != 0) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.OIL_DELETE_FAIL));
            return;
        }
        String msg = getString(R.string.ask_to_delete_item) + "\r\n\r\n";
        msg += oil.oilName + "\r\n";

        MultiButtonDialog dialog = new MultiButtonDialog();
        dialog.show(context, this, getString(R.string.MESSAGE), msg, getString(R.string.YES), getString(R.string.NO));
        dialog.showDialog();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int resultCode) {
                if (resultCode == MultiButtonDialog.resultPositive) {
                    BowlingDbUtil.deleteRowById(context, OilDao.TABLE_NAME, oil.oilId);
                    reloadOils();
                }
            }
        });
    }

    public void editOil(final int position) {
        OilData oil = oils.get(position);
        final EditTextDialog2 dialog = new EditTextDialog2();
        dialog.init(context, this, getString(R.string.EDIT), oil.oilName, -1);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int returnCode) {
                if (returnCode == EditTextDialog2.resultOk && dialog.text.length() != 0) {
                    updateOil(position, dialog.text);
                }
            }
        });
    }

    public void showAddDialog() {
        final EditTextDialog2 dialog = new EditTextDialog2();
        dialog.init(context, this, getString(R.string.ADD), "", -1);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int returnCode) {
                if (returnCode == EditTextDialog2.resultOk && dialog.text.length() != 0) {
                    addOil(dialog.text);
                }
            }
        });
    }

    public void reloadOils() {
        // An empty order sorts by name.
        oils = OilDao.queryOils(context, "", "", "", "");
        adapter.setOils(oils);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil);
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.OIL_PATTERN));
        bindViews();
        setResult(RESULT_CANCELED);

        // The adapter starts with the empty list; onResume fills it.
        adapter = new OilListAdapter(context, this, oils);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editOil(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v(tag, "long press position=" + position);
                confirmDelete(position);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadOils();
    }
}
