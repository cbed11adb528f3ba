/*
 * Lists the selected user's bowling sessions that hold a series or game achievement, newest first,
 * from the local database. A user spinner and an optional filter feed the SQL in refreshList,
 * whose cursor drives the GameCursorAdapter; tapping a row opens that session's details. The
 * filter choice is shared with the application object: turning it on launches the filter screen,
 * whose returned FilterData is applied when onResume refreshes the list. The refresh menu item
 * runs a MigrationTask with this activity's handler and progress dialog, and a message reaching
 * that handler shows a completion dialog whose OK button reloads the list.
 */
package com.norritec.Activity_achievement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import achievement.GameCursorAdapter;
import achievement.MigrationTask;

import app.transfer.UserSpinnerAdapter;

import androidx.core.content.res.ResourcesCompat;

import com.norritec.Activity_faq.Activity_faq_ex;
import com.norritec.Activity_faq.Activity_webview;
import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_detail.Activity_historyDetails;
import com.norritec.act_lang.LangOption;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.CursorReader;
import app.bowling.DatabaseHelper;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;

import dialogs.AppDialog;
import dialogs.CheckboxDialog;
import dialogs.ResultListener;
import dialogs.ToastUtil;

import app.bowling.stats.AppMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.bowling.util.DarkModeHelper;
import app.bowling.util.PrefFlags;
import app.bowling.util.AndroidVersion;

/**
 * Screen for browsing achievement sessions per user. The cursor, database and helper opened in
 * onCreate stay owned by the activity until onDestroy closes them.
 */
public class Activity_achievement extends MyLangCompat {
    // GUI controls
    ListView listView;
    Spinner userSpinner;
    UserSpinnerAdapter userAdapter;
    /**
     * Result of the last refreshList query; null when that query returned no rows or threw, which
     * openDetail treats as an empty list.
     */
    Cursor cursor = null;
    private Menu menu;
    ProgressDialog progressDialog;
    DatabaseHelper dbHelper;
    ActivityHandler handler;

    // data related
    SQLiteDatabase db;
    Context context = this;
    String logTag = "bowlapp";
    GameCursorAdapter adapter = null;
    /**
     * Filter criteria used to build the user WHERE clause; starts from stored preferences in
     * onCreate and is replaced by whatever the filter screen returns.
     */
    FilterData filterData;
    /**
     * Local copy of app.filterOn; setFilterOn and setFilterOff write both so the choice carries
     * across screens.
     */
    boolean filterOn = false;
    SettingData sd = new SettingData();
    ArrayList<UserTeamData> users = new ArrayList<>();
    /**
     * Team id of the user whose sessions are listed; -1 means no user was remembered in the
     * application object.
     */
    long selected_user_id = -1L;

    /**
     * Request code matched in onActivityResult to recognise the filter screen's reply.
     */
    final int REQUEST_FILTER = 1002;
    Myapp app;

    /**
     * Looks up the list and spinner; in dark mode the user bar's background is made transparent.
     */
    private void initViews() {
        listView = findViewById(R.id.lv);
        userSpinner = findViewById(R.id.spinner_user);
        LinearLayout ll = findViewById(R.id.ll_user);
        if (DarkModeHelper.isDarkMode(this)) {
            ll.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.trasparent_color, null));
        }
    }

    /**
     * Builds an on/off filter dialog whose radio group is preselected from filterOn, so OK with an
     * unchanged choice re-applies the current state.
     */
    public void showFilterDialog() {
        // Create view and show dialog;
        LayoutInflater inflater = getLayoutInflater();
        View dialogview = inflater.inflate(R.layout.dialog_filter, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(getString(R.string.HIST_FILTER));
        dialogBuilder.setView(dialogview);


        RadioGroup rg = dialogview.findViewById(R.id.rg_filter);
        if (filterOn == true) rg.check(R.id.rad_on);
        else rg.check(R.id.rad_off);

        // Cancel button
        dialogBuilder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });


        // OK button
        dialogBuilder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The radio group is still readable after the dialog is cancelled, since rg is
                // captured by this listener.
                dialogInterface.cancel();
                int id = rg.getCheckedRadioButtonId();

                if (id == R.id.rad_on) {
                    setFilterOn();
                } else {
                    setFilterOff();
                }

            }
        });

        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Turning the filter off needs no extra input, so the list is refreshed at once.
     */
    public void setFilterOff() {
        filterOn = false;
        app.filterOn = false;
        updateFilterIcon();
        refreshList();
    }

    /**
     * Unlike setFilterOff this does not refresh here: the filter screen opens, onActivityResult
     * stores its FilterData, and the onResume that follows the return calls refreshList.
     */
    public void setFilterOn() {
        filterOn = true;
        app.filterOn = true;
        updateFilterIcon();
        if (filterOn) {
            Intent intent = new Intent(context, Activity_filter.class);
            startActivityForResult(intent, REQUEST_FILTER);
        }
    }

    /**
     * Reloads the list: closes the previous cursor, queries distinct summary rows joined to their
     * games, and hands the cursor (or null) to the adapter with section headers hidden.
     */
    public void refreshList() {
        try {
            if (cursor != null) {
                cursor.close();
            }


            String str = "select  distinct(summary.id), summary.starttime_ms, summary.starttime, summary.location_id,  summary.no_of_game, summary.total_score, summary.ball, summary.strike, summary.note, summary.max_score ," +
                    " summary.open_frame  ," +
                    " summary.spare, summary.SPARE_FRAME , summary.MIN_SCORE, summary.BALL_NAME, summary.LANE, summary.ACTIVITY_ID, summary.OIL_ID, summary.INPUT_METHOD , summary.ball_id ," +
                    " summary.CFS , summary.HANDICAP_EN, summary.NO_TAP, summary.pin_total, summary.shoe_id , summary.SERIES_ACHIEVEMENT , summary." + SummaryDatabase.gameAchievementColumn
                    + " from game  join summary on summary.id = game.summary_id ";
            // The appended condition below begins with " and", so this clause must already contain
            // the WHERE part for the current filter state and user.
            str += filterData.buildUserWhereClause(context, filterOn, selected_user_id);
            // Keeps only sessions where either achievement value is non-zero, which is what makes
            // this an achievement list rather than a full history.
            str += " and (summary.SERIES_ACHIEVEMENT<> 0 or summary.GAME_ACHIEVEMENT<>0 ) ";
            str += " order by summary.starttime desc ";

            Log.d(logTag, "RefreshDB_and_listview_cursor: " + str);
            cursor = db.rawQuery(str, null);
            // No first row means the query matched nothing; the cursor is closed and nulled so the
            // adapter and openDetail see an empty list.
            if (cursor.moveToFirst() == false) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
            // Any query failure leaves the list empty instead of showing a stale cursor, which was
            // already closed above.
            cursor = null;
        }
        adapter.setCursor(cursor);
        adapter.setSectionsVisible(false);
        adapter.notifyDataSetChanged();

        Log.v("bowlapp", "count=" + adapter.getCount());

    }

    /**
     * Chooses one of three icons for the first menu item: two variants for an active filter
     * depending on AppMode, one for off; requires the menu, so it runs only after
     * onCreateOptionsMenu stores it.
     */
    public void updateFilterIcon() {
        if (filterOn) {
            if (AppMode.isFeatureEnabled(app)) {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filter_on_blue));
            } else menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteron48));
        } else menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteroff48));
    }

    /**
     * The checkbox starts ticked when the warning is already disabled; the negative button opens
     * the FAQ at the filter entry, and OK with the box ticked stops this notice so onResume shows
     * a toast instead.
     */
    public void showFilterNotice() {
        CheckboxDialog checkboxDialog = new CheckboxDialog();
        checkboxDialog.init(context, this, getString(R.string.MESSAGE), getString(R.string.filter_on_1), getString(R.string.OK), getString(R.string.FAQ), R.drawable.ic_launcher, !PrefFlags.getShowFilterWarn(context));
        checkboxDialog.show();
        checkboxDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result_string, int result_code) {
                if (result_code == CheckboxDialog.resultNegative) {
                    // Show FAQ
                    Bundle bundle = new Bundle();
                    bundle.putInt(Activity_faq_ex.EXTRA_SPECIFY_POS, Activity_faq_ex.FILTER_ID);
                    Intent intent = new Intent(context, Activity_faq_ex.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (result_code == CheckboxDialog.resultOk) {
                    if (checkboxDialog.isChecked()) {
                        // set do not show again
                        PrefFlags.setShowFilterWarn(context, false);
                    }

                }
            }
        });
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the details screen for the tapped row; does nothing if the list is empty or no users
     * were loaded.
     */
    public void openDetail(int pos) {
        if (cursor == null) return;
        if (users.size() == 0) {
            // no users =empty list
            return;
        }
        // The cursor is moved to the tapped row before CursorReader reads the summary from it.
        cursor.moveToPosition(pos);

        SettingData sd = CursorReader.readSettingData(context, db, cursor, pos);
        // The user passed along is the spinner's current entry, relying on spinner positions
        // matching indexes in users.
        int user_pos = userSpinner.getSelectedItemPosition();
        UserTeamData user = users.get(user_pos);

        // pass history summary data to detail screen
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedSummary", sd);
        bundle.putParcelable("user", user);
        Intent i = new Intent(context, Activity_historyDetails.class);
        i.putExtras(bundle);
        startActivity(i);

    }

    /**
     * Builds a language-specific asset path, e.g. code "en" gives
     * "lang_en/faq_achievement_en.htm", and opens it in the web view screen.
     */
    public void openFaq() {
        String lang_code = LangOption.getLanguageCode(context, app);
        String htmlfile = "faq_achievement_" + lang_code + ".htm";
        Bundle bundle = new Bundle();
        bundle.putString("html", "lang_" + lang_code + "/" + htmlfile);
        bundle.putString("title", getString(R.string.FAQ));
        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Called through ActivityHandler; the message content is not read, and the list is reloaded
     * only when the user confirms the dialog.
     */
    public void onTaskComplete(Message msg) {
        Log.d(logTag, "onCompeteTask: ");
        AppDialog dialog = new AppDialog();
        dialog.init(context, this, getString(R.string.MESSAGE), getString(R.string.update_achievement_completed), getString(R.string.OK), R.drawable.ic_launcher);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result_string, int result_code) {
                if (result_code == AppDialog.RESULT_POSITIVE) {
                    // user clicks OK
                    refreshList();
                }
            }
        });
    }

    /**
     * Finds the spinner position whose teamId equals selected_user_id, e.g. teamIds [3, 7] with id
     * 7 gives position 1; with no match position 0 is selected and app.currentUserId is left
     * unchanged.
     */
    public void selectUser() {
        int pos = 0;
        for (int i = 0; i < users.size(); i++) {
            UserTeamData user = users.get(i);
            if (user.teamId == selected_user_id) {
                pos = i;
                app.currentUserId = selected_user_id;
                break;
            }
        }
        userSpinner.setSelection(pos);
    }

    /**
     * Only stores the returned FilterData; onResume, which runs after this callback, performs the
     * refresh that uses it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_FILTER:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            filterData = null;
                            filterData = bundle.getParcelable("FilterData");
                        }
                    }
                }
                break;
        }
    }

    ArrayList<Integer> unused_ids = new ArrayList<Integer>();
    ArrayList<String> unused_ar_names = new ArrayList<String>();
    String unused_text = "";
    boolean unused_flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);
        // Devices of at least 7 inches keep rotation; smaller ones are locked to portrait.
        if (AndroidVersion.getScreenInches(this) >= 7.0) {
            // large screens keep free rotation
        } else {
            // lock portrait display on smaller screens
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) getApplication();
        initViews();
        setTitle(getString(R.string.achievement));
        dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        db = dbHelper.getWritableDatabase();

        // bind adapter to listview
        adapter = new GameCursorAdapter(context, this, db, cursor, true);
        // The adapter starts with a null cursor; rows appear once refreshList supplies one.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                                openDetail(position);
                                            }
                                        }
        );
        // Read filter preference
        filterData = new FilterData(context);
        filterOn = app.filterOn;


        progressDialog = new ProgressDialog(context);

        // Created over the initial empty list; since users is reassigned below, setUsers must pass
        // the new list to the adapter.
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        // Load user team list
        boolean showAll = false;
        users = UserDatabase.listUsersForActivity(context, this, showAll, AppMode.isNotFull(app));
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();

        selected_user_id = app.currentUserId;
        // With no remembered user the first spinner entry is shown; otherwise selectUser restores
        // the remembered one.
        if (selected_user_id == -1) {
            userSpinner.setSelection(0);
        } else {
            selectUser();
        }

        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int pos = userSpinner.getSelectedItemPosition();
                // Maps the chosen spinner position back to a team id and stores it in the
                // application object so other screens share the selection.
                selected_user_id = users.get(pos).teamId;
                app.currentUserId = selected_user_id;
                refreshList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        handler = new Activity_achievement.ActivityHandler(this);

        BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_user);
    }

    /**
     * Stores the menu before updateFilterIcon, which reads its first item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_act_achieve, menu);
        this.menu = menu;
        updateFilterIcon();
        return true;
    }

    /**
     * Releases the cursor, database and helper opened by this activity and dismisses a showing
     * progress dialog so it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        Log.v("bowlapp", "LogActivityEx:onDestroy");
        super.onDestroy();
        if (cursor != null) cursor.close();

        db.close();
        dbHelper.close();

        dismissProgress();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.menu_filter:
                showFilterDialog();
                break;

            // Runs the migration task with the handler and progress dialog; completion is reported
            // through ActivityHandler.
            case R.id.menu_refresh:
                MigrationTask task = new MigrationTask(context, this, handler, progressDialog);
                task.execute("");
                break;

            case R.id.menu_faq:
                openFaq();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Refreshing on every resume picks up a new FilterData or user change made elsewhere, then
     * either the filter notice or a short toast reminds that a filter is active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshList();

        if (filterOn) {
            if (PrefFlags.getShowFilterWarn(context)) {
                // Show filter notice
                showFilterNotice();
            } else {
                ToastUtil.show(context, getString(R.string.FILTER_ON), 0, 0, true);
            }
        }
    }


    /**
     * Delivers task messages to the activity through a weak reference, so a pending message does
     * not keep a destroyed activity alive; messages arriving after it is gone are dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<Activity_achievement> activityRef;

        public ActivityHandler(Activity_achievement activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return; // Handle null msg gracefully
            }
            Activity_achievement activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Every non-null message is treated as completion; its what and data fields are not
            // examined.
            activity.onTaskComplete(msg);
        }
    }
}
