/*
 * Lets the user manage the activity list stored in the database: add, rename, delete and choose
 * which activities are shown. reloadList re-queries ActivityDao on every resume and after each
 * add, rename or delete, replacing activities and handing the new list to the adapter. A tap opens
 * the edit dialog and a long press asks to delete. Selection changes, including select all or
 * none, stay in memory until done() writes them, and done() refuses when none is selected. The
 * intent's bSupportShowFlag hides the show and sort bars and picks the menu without the checkbox.
 */
package com.norritec.Activity_name_edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import activitydialog.ActivityListAdapter;
import activitydialog.SelectAllNoneDialog;

import app.bowling.ActivityDao;
import app.bowling.BowlingDbUtil;
import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;

import dialogs.EditTextDialog2;
import dialogs.ResultListener;

import com.norritec.data.ActivityData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class Activity_name_edit extends MyLangCompat implements View.OnClickListener {
    final String logTag="bowlapp";
    Context context=this;
    Myapp app;
    ListView listView;
    ActivityListAdapter adapter;
    /**
     * Replaced by each reloadList, so any unsaved selection changes are lost when it runs.
     */
    ArrayList<ActivityData> activities=new ArrayList<>();
    int pending_index=0;
    /**
     * Stays true when there are no extras; if extras exist but lack the key, getBoolean yields
     * false.
     */
    boolean bSupportShowFlag=true;


    ImageButton ibtnSelectAll;
    LinearLayout ll_show;
    LinearLayout ll_startsWith_sort;

    public void init_views()
    {
        listView=(ListView)findViewById(R.id.lv);

        ibtnSelectAll=(ImageButton) findViewById(R.id.ibtn_selectAll_none);
        ibtnSelectAll.setOnClickListener(this);

        ll_show=(LinearLayout)findViewById(R.id.ll_show);
        ll_startsWith_sort=(LinearLayout)findViewById(R.id.ll_toolbar);

    }

    public void deleteActivity(int index)
    {
        // Out-of-range indexes are ignored, since the list may have been reloaded while a dialog
        // was open.
        if (index < 0) return;
        if (index >= activities.size()) return;

        ActivityData activity = activities.get(index);
        String where_list="activity_id="+activity.id;
        // Counts summary rows that use this activity id; the row is deleted only when that count
        // is 0, otherwise an in-use alert is shown and nothing changes.
        int cnt = BowlingDbUtil.getRowCount(context, "bowling.db", "summary", where_list);

        if (cnt==0)
        {
            BowlingDbUtil.deleteRowById(context, "activity", activity.id);
            reloadList();
        }
        else
        {
            DialogHelper.showAlert(context,getString(R.string.MESSAGE), getString(R.string.Activity_in_use_cannot_delete) );
        }
    }

    public void addActivity(String sActivity, int show_flag)
    {
        if (sActivity.length()==0) return;  // empty name not accepted

        ActivityData a=new ActivityData(sActivity);
        a.type= show_flag;
        // A false result shows the name-exists alert and the list is not reloaded.
        boolean bResult = ActivityDao.insertActivity(context, a);
        if (!bResult)
        {
            DialogHelper.showAlert(context,getString(R.string.MESSAGE), getString(R.string.Activity_name_exist) );
            return;
        }
        reloadList();
    }

    public void renameActivity(int index, String newname, int show_flag)
    {
        if (index < 0) return;
        if (index >= activities.size()) return;
        ActivityData a = activities.get(index);

        //check if name exist
        String where_name="name = '" + newname.replace("'", "''") + "'";
        ArrayList<ActivityData> listWithSameName = ActivityDao.queryActivities(context, "where " + where_name, "", "", "");
        if (listWithSameName.size()!=0)
        {
            // A match with the same id is allowed, so keeping the name and changing only the type
            // passes. Only the first match is checked.
            if (listWithSameName.get(0).id!=a.id)
            {
                DialogHelper.showAlert(context,getString(R.string.MESSAGE), getString(R.string.Activity_name_exist) );
                return;
            }
        }

        a.name =newname;
        a.type=show_flag;
        ActivityDao.updateActivity(context, a);
        reloadList();
    }

    public void confirmDelete(int position)
    {
        // The position is held in a local so the YES listener can use it after the dialog returns.
        int index=position;
        String name = activities.get(position).name;
        String ss = String.format(getString(R.string.DELETE_FILE),name);
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.DELETE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(ss)
                .setPositiveButton(getString(R.string.YES),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // deleteActivity checks the range again and refuses if the activity is in
                        // use.
                        deleteActivity(index);
                    }
                }).setNegativeButton(getString(R.string.NO),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        })
                .setCancelable(false)
                .show();

    }

    public void showEditDialog(int position)
    {
        if (position < 0) return;
        if (position >= activities.size()) return;

        ActivityData a = activities.get(position);
        EditTextDialog2 dialog = new EditTextDialog2();
        dialog.init(context, this, getString(R.string.EDIT), a.name, a.type);
        dialog.show();

        // The listener reads the new text and category from the dialog itself rather than
        // result_string, and renames the row at the position chosen when the dialog opened.
        dialog.setListener( new ResultListener() {
            @Override
            public void onResult(String result_string, int result_code) {
                if (result_code== EditTextDialog2.resultOk)
                {
                    renameActivity(position, dialog.getText(), dialog.getCategory());
                }
            }
        });
    }

    public void showAddDialog()
    {
        EditTextDialog2 dialog = new EditTextDialog2();
        // Starts with an empty name and type 0; addActivity drops an empty result.
        dialog.init(context, this, getString(R.string.ADD), "", 0);
        dialog.show();

        dialog.setListener( new ResultListener() {
            @Override
            public void onResult(String result_string, int result_code) {
                if (result_code== EditTextDialog2.resultOk)
                {
                    addActivity(dialog.getText(), dialog.getCategory());
                }
            }
        });
    }

    public void done()
    {
        //check that at least one activity is visible:
        int iCnt=0;
        // At least one activity must stay selected, e.g. all rows hidden gives iCnt 0 and an alert
        // instead of saving.
        for (ActivityData a: activities)
            if (a.selected) iCnt++;
        if (iCnt==0 )
        {
            DialogHelper.showAlert(context,getString(R.string.MESSAGE), getString(R.string.activity_all_hide_err) );
            return;
        }
        // Writes the whole in-memory list, selection flags included, and then closes.
        ActivityDao.updateActivities(context, activities);
        finish();
    }

    public void showSelectAllDialog()
    {
        SelectAllNoneDialog dialog = new SelectAllNoneDialog();
        dialog.setup(context,this,"","");
        dialog.show();

        dialog.setListener( new ResultListener() {
            @Override
            public void onResult(String result_string, int result_code) {
                // Only the select-all result code acts; getSelectAll gives true or false, which is
                // applied to every row.
                if (result_code== SelectAllNoneDialog.selectAllValue)
                {
                    boolean value=dialog.getSelectAll();
                    setAllSelected(value);
                }
            }
        } );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_edit);
        // Screens under 7 inches are locked to portrait.
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();
        setResult(RESULT_CANCELED);
        init_views();

        Bundle b=getIntent().getExtras();
        if (b!=null)
        {
             bSupportShowFlag=b.getBoolean("bSupportShowFlag");
        }
        setTitle(getString(R.string.Activity));

        // Starts with an empty list; onResume fills it through reloadList.
        adapter = new ActivityListAdapter(context,this, activities, bSupportShowFlag);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEditDialog(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(position);
                return true;
            }
        });

        // Without show-flag support the show and sort bars are hidden.
        if (bSupportShowFlag==false)
        {
            ll_show.setVisibility(View.GONE);
            ll_startsWith_sort.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu variant follows bSupportShowFlag.
        if (bSupportShowFlag) getMenuInflater().inflate(R.menu.menu_activity_name_edit, menu);
        else getMenuInflater().inflate(R.menu.menu_activity_name_edit_nocheckbox,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                done();
                break;
            case R.id.menu_add:
                showAddDialog();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Done and Add are consumed here; other items go to the superclass.
        return true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the front, discarding selection changes not yet
        // saved by done().
        reloadList();
    }

    public void reloadList()
    {
        activities = ActivityDao.queryActivities(context, "", "", "", "");
        adapter.setActivities(activities);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v==ibtnSelectAll)
        {
            showSelectAllDialog();
        }
    }


    /**
     * Changes only the in-memory list; nothing is saved until done().
     */
    public void setAllSelected(boolean b) {
        ActivityData.setAllSelected(activities, b);
        adapter.notifyDataSetChanged();
    }

}
