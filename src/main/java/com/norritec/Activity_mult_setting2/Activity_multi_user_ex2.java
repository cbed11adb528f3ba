/*
 * Shows a list of bowling game settings for a session with one or more bowlers, lets the user
 * change each setting through dialogs, and then starts either a multi-bowler game screen or a
 * single-bowler input screen. The shared state is settingData: its setting object holds the game
 * options, and its selected list holds the chosen bowlers. SettingAdapter_multi draws the rows
 * from that object, so each setter changes settingData and then calls notifyDataSetChanged.
 * onCreate builds the state from saved preferences, or from the saved instance state. onResume
 * reloads the lookup lists and re-resolves names, and row taps go through onItemClick to a select
 * method whose dialog listener calls the matching setter. The Done menu saves and launches the
 * game, and onDestroy saves the preferences and the last bowler selection.
 */
package com.norritec.Activity_mult_setting2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import dialogs.EditTextDialog2;
import dialogs.AppDialog;
import dialogs.ItemClickListener;
import dialogs.ResultListener;

import com.norritec.Activity_ball.Activity_ball;
import com.norritec.Activity_faq.Activity_faq_ex;
import com.norritec.Activity_input2_single_pin.Activity_pin2;
import com.norritec.Activity_input2_single_score.Activity_score2;
import com.norritec.Activity_input_score_only.Activity_score_only;
import com.norritec.Activity_multi_main2.Activity_multi_main2;
import com.norritec.Activity_name_edit.Activity_name_edit;
import com.norritec.Activity_oil.Activity_oil;
import com.norritec.Activity_place.Activity_placeEx;
import com.norritec.Activity_shoe.Activity_shoe;
import com.norritec.Activity_user.Activity_user;
import com.norritec.data.ActivityData;
import com.norritec.data.BallData;
import com.norritec.data.HcpData;
import com.norritec.data.LocationData;
import com.norritec.data.OilData;
import com.norritec.data.SettingData;
import com.norritec.data.ShoeData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.ActivityDao;
import app.bowling.BallTable;
import app.bowling.HcpStore;
import app.bowling.LocationStore;
import app.bowling.OilDao;
import app.bowling.ShoeDao;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;

import dialog.ActivitySelectDialog;
import dialog.BallSelectDialog;
import dialog.HandicapSelectDialog;
import dialog.NoTapSelectDialog;
import dialog.OilSelectDialog;
import dialog.LocationSelectDialog;
import dialog.ScoringSelectDialog;
import dialog.SettingAdapter_multi;
import dialog.ShoeSelectDialog;

import java.util.ArrayList;
import java.util.Calendar;

import app.bowling.util.AndroidVersion;
import util.BowlerIdUtils;
import app.bowling.util.DialogHelper;
import app.bowling.util.DateUtils;
import app.bowling.util.PrefFlags;
import app.bowling.stats.AppMode;

public class Activity_multi_user_ex2 extends MyLangCompat implements AdapterView.OnItemClickListener, View.OnClickListener {

    SettingAdapter_multi adapter;
    Myapp app;
    /**
     * Session state shared with the adapter and with the bowler-order screen. onActivityResult
     * replaces it with a new object, so the adapter must be handed the new reference too.
     */
    SettingData_multi settingData;
    ListView listView;
    Context context = this;
    String tag = "bowlapp";
    /**
     * Bowlers shown as selected. refreshUsers rebuilds it from selBowlerIDArray, and it is then
     * assigned to settingData.selected.
     */
    ArrayList<UserTeamData> UserList_selected = new ArrayList<>();
    /**
     * In onResume this list and the oil, ball and shoe lists get a blank entry inserted at index
     * 0. Dialog indexes are positions in these lists, including that blank entry.
     */
    ArrayList<LocationData> placeList = new ArrayList<>();
    ArrayList<ActivityData> activityList = new ArrayList<>();
    ArrayList<OilData> oilList = new ArrayList<>();
    ArrayList<BallData> ballList = new ArrayList<>();
    ArrayList<ShoeData> shoeList = new ArrayList<>();
    /**
     * IDs of the preselected bowlers, in display order. It comes from the last saved selection or
     * from the bowler-order screen, and refreshUsers turns it into the selected bowler list.
     */
    ArrayList<Long> selBowlerIDArray = new ArrayList<>();
    /**
     * Request code for the bowler-order screen. onActivityResult only takes the returned settings
     * when this code comes back.
     */
    final int orderBowlerRequestCode = 1000;

    /**
     * update UI
     *
     * @param place : places
     */
    public void updatePlace(LocationData place) {
        // Only the name and id are copied into the current setting's location, not the
        // LocationData object itself, so later changes to the list entry do not affect the
        // setting.
        settingData.setting.location.locationName = place.locationName;
        settingData.setting.location.locationId = place.locationId;
        adapter.notifyDataSetChanged();
    }

    /**
     * set time part of dateMillis.
     */
    public void applyTime(int hour, int minute) {
        Log.v("bowlapp", "hour=" + hour + " , minute=" + minute);
        Calendar now = Calendar.getInstance();
        // Keeps the stored year, month, day and seconds and replaces only the hour and minute. For
        // example, 14:05:30 on 3 March with hour=9 and minute=40 becomes 09:40:30 on 3 March.
        now.setTimeInMillis((long) settingData.setting.dateMillis);
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and toMillisGregorian is given a 1-based month here, the
        // same as in setDate. So March, which Calendar reports as 2, is passed as 3.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int seconds = now.get(Calendar.SECOND);
        settingData.setting.dateMillis = DateUtils.toMillisGregorian(year, month, day, hour, minute, seconds);
        adapter.notifyDataSetChanged();
    }

    public void BindViews() {
        listView = (ListView) findViewById(R.id.lv_setting);
    }

    public void selectActivity() {
        final ActivitySelectDialog dialog = new ActivitySelectDialog();
        dialog.init(context, this, getString(R.string.activity_selection), activityList, settingData.setting.activity.id);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                // A selectedIndex of -1 means nothing was picked, so the setting is left
                // unchanged.
                if (dialog.selectedIndex == -1) {
                    return;
                }
                // The index is a position in activityList as it was last loaded by onCreate,
                // onResume or restoreState.
                ActivityData activity = activityList.get(dialog.selectedIndex);
                setActivity(activity);
            }
        });
    }

    public void selectBall() {
        final BallSelectDialog dialog = new BallSelectDialog();
        // The dialog gets only the title and the current ball id. setBall then reads the chosen
        // index as a position in ballList, including the blank entry at index 0.
        dialog.init(context, this, getString(R.string.ball_selection), settingData.setting.ball.id);
        dialog.show();
        dialog.setListener(new ResultListener() {

            @Override
            public void onResult(String sel, int id) {
                if (dialog.selectedIndex == -1) {
                    return;
                }
                setBall(dialog.selectedIndex);
            }
        });
    }

    public void pickDate() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis((long) settingData.setting.dateMillis);
        int year = now.get(Calendar.YEAR);
        // The value stays zero-based here because DatePickerDialog takes a zero-based month. The
        // listener below adds 1 before calling setDate.
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yr, int monthOfYear, int dayOfMonth) {
                Log.v("DATE", "date=" + yr + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                setDate(yr, monthOfYear + 1, dayOfMonth);
            }
        }, year, month, day);
        dialog.show();
    }

    public void pickTime() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis((long) settingData.setting.dateMillis);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        View view = getLayoutInflater().inflate(R.layout.dialog_timepicker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final TimePicker picker = (TimePicker) view.findViewById(R.id.timePicker1);

        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        // The picker is switched to a 24-hour view only when the device uses 24-hour time.
        // Otherwise the picker keeps its default mode.
        if (DateFormat.is24HourFormat(context)) {
            picker.setIs24HourView(Boolean.TRUE);
        }
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // applyTime receives hour 0-23, as TimePicker reports it, whatever mode the picker
                // shows.
                applyTime(picker.getCurrentHour(), picker.getCurrentMinute());
            }
        });
        builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public void selectLane() {
        String title = getString(R.string.LANE);
        final EditTextDialog2 dialog = new EditTextDialog2();
        // The current lane text fills the edit box. The text is stored only when the dialog
        // reports resultOk, so cancelling keeps the old lane.
        dialog.init(context, this, title, settingData.setting.lane, -1);
        dialog.show();
        dialog.setListener(new ResultListener() {

            @Override
            public void onResult(String sel, int id) {
                if (id == EditTextDialog2.resultOk) {
                    setLane(dialog.text);
                }
            }
        });
    }

    public void onMenuDone() {
        Log.d("bowlapp", "OnMenuDone_Click: ");
        // With no bowler selected, a message is shown. Any result from that dialog opens the
        // bowler-order screen, and the game is not started.
        if (settingData.countSelected() == 0) {
            String msg = getString(R.string.AT_LEAST_ONE_BOWLER);
            AppDialog dialog = new AppDialog();
            dialog.init(context, this, getString(R.string.MESSAGE), msg, getString(R.string.SETTING), R.drawable.ic_launcher);
            dialog.show();
            dialog.setListener(new ResultListener() {
                @Override
                public void onResult(String sel, int id) {
                    orderBowlers();
                }
            });
            return;
        }
        // Unselected bowlers are removed first, so the count below is the real number of players.
        // More than one bowler goes to the multi-bowler screen, and otherwise the single-bowler
        // input screen is used.
        settingData.removeUnselected();
        if (settingData.selected.size() > 1) {
            saveAndStart(true);
            return;
        } else {
            startSingleUserInput();
            return;
        }

    }

    public void saveAndStart(boolean bMulti) {
        // hideStats is set here but not cleared.
        if (settingData.setting.isScoreOnlyInput()) {
            settingData.setting.hideStats = true;
        }
        for (int i = 0; i < settingData.selected.size(); i++) {
            // Each bowler gets a separate copy of the shared setting. That way applyTo can write
            // that bowler's own average and handicap without changing the other bowlers or the
            // shared setting.
            settingData.selected.get(i).settings = settingData.setting.copy();

            UserTeamData user = settingData.selected.get(i);
            // The handicap and average record is looked up by the bowler's teamId and loaded
            // before applyTo copies its values into the bowler's copy.
            HcpData statsUser = HcpStore.findByUserId(context, user.teamId);
            statsUser.loadAverage((context));
            // apply average and pre-defined handicap data to the setting
            statsUser.applyTo(settingData.selected.get(i).settings);
            // The handicap flag is set on both the shared setting and on each copy. Both are put
            // in the bundle handed to the multi-bowler screen.
            settingData.setting.handicapInMultiUser = settingData.setting.hcpEnabled;
            settingData.selected.get(i).settings.handicapInMultiUser = settingData.setting.hcpEnabled;
            Log.d(tag, "OnMenuDone_Click_part2 : " + settingData.selected.get(i).settings.describeHcp());
        }
        // Summaries are written for all selected bowlers before the game screen starts. The debug
        // loop below then logs each settings.id.
        SummaryDatabase.insertSummaries(context, settingData.selected);

        //debug
        for (UserTeamData tmp : settingData.selected) {
            Log.d("bowlapp", "Create multi-summary, summary_id=" + tmp.settings.id);
        }

        Bundle bundle = new Bundle();
        // The keys "GlobalSetting" and "sel_userList" are what the receiving screen reads.
        // finish() removes this screen so that Back does not return to the setup.
        bundle.putParcelable("GlobalSetting", settingData.setting);
        bundle.putParcelableArrayList("sel_userList", settingData.selected);
        Intent intent = new Intent(context, Activity_multi_main2.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    public void editNote() {
        String title = getString(R.string.NOTE);
        final EditTextDialog2 dialog = new EditTextDialog2();
        // Works like selectLane. The current note fills the box, and only a resultOk result
        // replaces it.
        dialog.init(context, this, title, settingData.setting.note, -1);
        dialog.show();
        dialog.setListener(new ResultListener() {

            @Override
            public void onResult(String sel, int id) {
                if (id == EditTextDialog2.resultOk) {
                    setNote(dialog.text);
                }
            }
        });
    }

    public void selectOilPattern() {
        // Oil pattern selection is open only in full mode. Otherwise an upgrade dialog is shown
        // and no selection dialog opens.
        if (!AppMode.isFull(app)) {
            DialogHelper.showUltraDialog(context, this, getString(R.string.OIL_ULTAR_ONLY));
            return;
        }
        final OilSelectDialog dialog = new OilSelectDialog();
        dialog.init(context, this, getString(R.string.oil_pattern_selection), oilList, settingData.setting.oil.oilId);
        dialog.show();
        dialog.setListener(new ResultListener() {

            @Override
            public void onResult(String sel, int id) {
                if (dialog.selectedIndex == -1) {
                    return;
                }
                OilData oil = oilList.get(dialog.selectedIndex);
                setOil(oil);
            }
        });
    }

    public void selectPlace() {
        final LocationSelectDialog dialog = new LocationSelectDialog();
        dialog.init(context, this, getString(R.string.place_selection), placeList, settingData.setting.location.locationId);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                if (dialog.selectedIndex == -1) {
                    return;
                }
                LocationData place = placeList.get(dialog.selectedIndex);
                updatePlace(place);
            }
        });
    }

    public void selectShoe() {
        // Shoe selection is blocked in free mode. When allowed, the shoe changes only on the
        // dialog's positiveResult.
        if (AppMode.isFree(app)) {
            DialogHelper.showProDialog(context, this, getString(R.string.LITE_LIMITATION_MSG2));
            return;
        }
        final ShoeSelectDialog dialog = new ShoeSelectDialog();
        dialog.init(context, this, getString(R.string.shoe_selection), shoeList, settingData.setting.shoe.shoeId);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                if (id == ShoeSelectDialog.positiveResult) {
                    setShoe(dialog.getSelectedIndex());
                }
            }
        });
    }

    public void selectSpareBall() {
        final BallSelectDialog dialog = new BallSelectDialog();
        // Uses the same BallSelectDialog as selectBall, but it is seeded with the spare ball id,
        // and the result goes to setSpareBall.
        dialog.init(context, this, getString(R.string.spare_ball_selection), settingData.setting.spareBall.id);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                if (dialog.selectedIndex == -1) {
                    return;
                }
                setSpareBall(dialog.selectedIndex);
            }
        });
    }

    /**
     * month is 1-based, as passed by pickDate's listener. The hour, minute and second of the
     * current dateMillis are kept, so changing the date does not reset the time.
     */
    public void setDate(int y, int month, int day) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis((long) settingData.setting.dateMillis);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int sec = now.get(Calendar.SECOND);
        settingData.setting.dateMillis = DateUtils.toMillisGregorian(y, month, day, hour, minute, sec);
        adapter.notifyDataSetChanged();
    }

    public void selectHandicap() {
        // Handicap selection needs the full version, and the gate for other versions happens
        // before any dialog is built.
        if (!app.isFullVersion()) {
            DialogHelper.showUltraDialog(context, this, getString(R.string.HANDICAP_LIMIT));
            return;
        }

        final HandicapSelectDialog dialog = new HandicapSelectDialog();
        dialog.init(context, this, getString(R.string.handicap),
                (settingData.setting.hcpEnabled ? 1 : 0));
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                if (id == ScoringSelectDialog.positiveResult) {
                    int new_handicap = dialog.getHandicap();
                    settingData.setting.hcpEnabled = (new_handicap == 1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void selectNoTap() {
        if (app.isFreeVersion()) {
            DialogHelper.showProDialog(context, this, getString(R.string.LITE_LIMITATION_MSG2));
            return;
        }

        // The option labels come from the NO_TAP_ARRAY resource. The current noTap value marks the
        // selection.
        final String str_tab[] = context.getResources().getStringArray(R.array.NO_TAP_ARRAY);
        final NoTapSelectDialog dialog = new NoTapSelectDialog();
        dialog.init(context, this, getString(R.string.no_tap), str_tab, settingData.setting.noTap);

        dialog.show();
        dialog.setListener(new ResultListener() {

            @Override
            public void onResult(String sel, int id) {
                if (dialog.selectedIndex == -1) {
                    return;
                }
                // The dialog's value is stored, not selectedIndex. selectedIndex is only used to
                // detect that nothing was chosen.
                setNoTap(dialog.getValue());
            }
        });
    }

    public void setScoring(int scoring) {
        settingData.setting.scoringSystem = scoring;
        adapter.notifyDataSetChanged();
    }

    public void selectScoring() {
        final ScoringSelectDialog dialog = new ScoringSelectDialog();
        dialog.init(context, this, getString(R.string.SCORING), settingData.setting.scoringSystem);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                if (id == ScoringSelectDialog.positiveResult) {
                    setScoring(dialog.getScoringSystem());
                }
            }
        });

    }

    public void orderBowlers() {
        Bundle bundle = new Bundle();
        // The whole session object goes to the bowler-order screen under "SettingMult". Its edited
        // copy comes back as "ReturnSettingMult" in onActivityResult.
        bundle.putParcelable("SettingMult", settingData);

        Intent intent = new Intent(context, Activity_order_bowler.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, orderBowlerRequestCode);
    }

    public void restoreState(Bundle savedInstanceState) {
        Log.d(tag, "save Activity_multi_user_ex2 - restore_state() ");
        // The keys must match those written in onSaveInstanceState. oilList is not stored there,
        // but onResume reloads it after a restore anyway.
        UserList_selected = savedInstanceState.getParcelableArrayList("sel_userList");
        placeList = savedInstanceState.getParcelableArrayList("placeList");
        activityList = savedInstanceState.getParcelableArrayList("activityList");
        settingData = savedInstanceState.getParcelable("settingMulti");
        ballList = savedInstanceState.getParcelableArrayList("ballList");
        shoeList = savedInstanceState.getParcelableArrayList("shoeList");
        selBowlerIDArray = BowlerIdUtils.fromLongArray(savedInstanceState.getLongArray("selBowlerIDArray"));
    }

    public void setActivity(ActivityData activity) {
        settingData.setting.activity = activity;
        adapter.notifyDataSetChanged();
    }

    public void setBall(int sel) {
        // sel is a position in ballList, where index 0 is the blank BallData added in onResume.
        BallData ball = ballList.get(sel);
        settingData.setting.ball = ball;
        adapter.notifyDataSetChanged();
    }

    public void setNoTap(int sel_new_no_tap) {
        Log.d(tag, "sel_new_no_tap: " + sel_new_no_tap);
        settingData.setting.noTap = sel_new_no_tap;
        adapter.notifyDataSetChanged();
    }

    public void setOil(OilData oil) {
        settingData.setting.oil = oil;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == orderBowlerRequestCode) {
            // Returning without data, for example with Back, leaves the current settings and
            // bowler IDs unchanged.
            if (data != null) {
                Bundle extras = data.getExtras();
                settingData = extras.getParcelable("ReturnSettingMult");
                // The adapter keeps its own reference to the settings, so it must be pointed at
                // the new object or it would keep showing the old one.
                adapter.setSettings(settingData);
                // onResume runs after this result and rebuilds the selected bowlers from these
                // IDs, so the order chosen on that screen is what gets shown.
                selBowlerIDArray = BowlerIdUtils.fromLongArray(extras.getLongArray("selBowlerIDArray"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "Activity_multi_user_ex2 : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_user_ex2);
        // On Android versions below 7.0 the screen is locked to portrait.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Makes "cancelled" the default result for the caller unless something sets another result
        // later.
        setResult(RESULT_CANCELED);
        app = (Myapp) getApplication();
        BindViews();
        setTitle(getString(R.string.BOWLING_GAME_SETTING));
        if (savedInstanceState == null) {
            //first onCreate()
            SettingData settings = new SettingData(System.currentTimeMillis() / 1000);
            settings.loadPrefs(context);

            settings.location.locationName = LocationStore.getName(context, settings.location.locationId);
            settingData = new SettingData_multi();
            settingData.setting = settings;

            // If no last-bowler IDs were saved, refreshUsers returns at once. In that case every
            // user in this list stays selected.
            UserList_selected = UserDatabase.listUsersForActivity(context, this, false, AppMode.isNotFull(app));
            activityList = ActivityDao.queryActivities(context, "where SEL_FLAG=1", "", "", "");
            placeList = LocationStore.query(context, "", "order by LOCATION ASC ", "", "");
            // The last saved bowler IDs decide which users refreshUsers marks as selected and
            // locked, and in what order.
            selBowlerIDArray = settings.load_last_bowler(context);
            refreshUsers();
            settingData.selected = UserList_selected;
        } else {
            restoreState(savedInstanceState);
        }
        adapter = new SettingAdapter_multi(context, this, settingData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int num) {
                // These are row numbers from the adapter's own click callback. Each opens a
                // management screen without waiting for a result, and onResume reloads the lookup
                // lists on return, so edits made there show up here. Rows 9 and 10 both open the
                // ball screen.
                if (num == 8) { // place
                    Intent intent = new Intent(context, Activity_placeEx.class);
                    startActivity(intent);
                } else if (num == 4) {
                    Bundle bundle = new Bundle();
                    // The bSupportShowFlag extra is set to true for the screen opened from row 4.
                    bundle.putBoolean("bSupportShowFlag", true);

                    Intent intent = new Intent(context, Activity_name_edit.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (num == 1) {
                    Intent intent = new Intent(context, Activity_user.class);
                    startActivity(intent);
                } else if (num == 13) {
                    Intent intent = new Intent(context, Activity_oil.class);
                    startActivity(intent);
                } else if (num == 9) {
                    Intent intent = new Intent(context, Activity_ball.class);
                    startActivity(intent);
                } else if (num == 10) {
                    Intent intent = new Intent(context, Activity_ball.class);
                    startActivity(intent);
                } else if (num == 14) {
                    Intent intent = new Intent(context, Activity_shoe.class);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_multi_user_ex2, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.d(tag, "Activity_multi_user_ex2 : onDestroy: ");
        super.onDestroy();

        // Preferences are written only if the settings changed, so the next fresh onCreate starts
        // from the last used values.
        settingData.setting.savePrefsIfChanged(context);

        // Unselected bowlers are dropped before saving, so only the chosen bowlers are stored as
        // the last bowler list. This also runs after saveAndStart or startSingleUserInput finish
        // the screen.
        settingData.removeUnselected();
        settingData.setting.save_last_bowler(context, settingData.selected);


    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The positions match the adapter's rows. Position 0 and any other unlisted position do
        // nothing.
        switch (position) {
            case 1: // order bowler
                orderBowlers();
                break;
            case 2: // date
                pickDate();
                break;
            case 3: // time
                pickTime();
                break;
            case 4: // activity
                selectActivity();
                break;
            case 5: //scoring
                selectScoring();
                break;
            case 6: //handicap
                selectHandicap();
                break;
            case 7: //notap
                selectNoTap();
                break;
            case 8: //place
                selectPlace();
                break;
            case 9: //ball
                // The ball notice is shown only until the flag is set. Any result from the dialog
                // sets the flag and then opens the ball selection, so later taps go straight to
                // selectBall.
                if (!PrefFlags.getBallV2Flag(context)) {
                    String msg = getString(R.string.ball_limit);
                    AppDialog dialog = new AppDialog();
                    dialog.init(context, this, getString(R.string.MESSAGE), msg, getString(R.string.OK), R.drawable.ic_launcher);
                    dialog.show();
                    dialog.setListener(new ResultListener() {
                        @Override
                        public void onResult(String t, int id) {
                            PrefFlags.setBallV2(context);
                            selectBall();
                        }
                    });
                } else {
                    selectBall();
                }
                break;
            case 10: //spare ball
                // Same once-only notice as the ball row, but it continues into the spare ball
                // selection.
                if (!PrefFlags.getBallV2Flag(context)) {
                    String msg = getString(R.string.ball_limit);
                    AppDialog dialog = new AppDialog();
                    dialog.init(context, this, getString(R.string.MESSAGE), msg, getString(R.string.OK), R.drawable.ic_launcher);
                    dialog.show();
                    dialog.setListener(new ResultListener() {
                        @Override
                        public void onResult(String t, int id) {
                            PrefFlags.setBallV2(context);
                            selectSpareBall();
                        }
                    });
                } else {
                    selectSpareBall();

                }
                break;
            case 11: // lane
                selectLane();
                break;
            case 12: //note
                editNote();
                break;
            case 13: //oil
                selectOilPattern();
                break;
            case 14: //shoe
                selectShoe();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // menu_done runs the validation and launch path in onMenuDone. menu_faq only opens the FAQ
        // screen.
        if (id == R.id.menu_done) {
            onMenuDone();
            return true;
        } else if (id == R.id.menu_faq) {
            Intent intent = new Intent(context, Activity_faq_ex.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        Log.d(tag, "Activity_multi_user_ex2 - onResume: ");
        super.onResume();

        placeList = LocationStore.query(context, "", "order by LOCATION ASC ", "", "");
        // The blank entry at index 0 gives the dialogs a "none" choice. It also shifts every
        // stored row by one, so dialog indexes line up with these lists.
        placeList.add(0, new LocationData(-1, ""));
        activityList = ActivityDao.queryActivities(context, "where SEL_FLAG=1", "", "", "");
        oilList = OilDao.queryOils(context, "", "", "", "");
        OilData tmp_oil = new OilData();
        oilList.add(0, tmp_oil);

        // handle show ball first before value check
        ballList = BallTable.loadBalls(context, "where SHOW=1", "", "", "", false);
        BallData tmp_ball = new BallData();
        ballList.add(0, tmp_ball);
        int idx = -1;
        int spare_idx = -1;
        for (int i = 0; i < ballList.size(); i++) {
            BallData ball_tmp = ballList.get(i);

            if (settingData.setting.ball.id == ball_tmp.id) {
                settingData.setting.ball.name = ball_tmp.name;
                idx = i;
            }
            if (settingData.setting.spareBall.id == ball_tmp.id) {
                settingData.setting.spareBall.name = ball_tmp.name;
                spare_idx = i;
            }
        }
        // reset balls that are not in the shown list
        if (idx == -1) {
            settingData.setting.ball.id = -1;
            settingData.setting.ball.name = "";
        }
        if (spare_idx == -1) {
            settingData.setting.spareBall.id = -1;
            settingData.setting.spareBall.name = "";
        }

        shoeList = ShoeDao.listShoes(context, "", "order by name ASC", "", "");
        ShoeData tmp_shoe = new ShoeData();
        shoeList.add(0, tmp_shoe);

        settingData.setting.location.locationName = LocationStore.getName(context, settingData.setting.location.locationId);
        // The name is cleared first and then set only if the stored activity id is in the list. An
        // activity missing from the list keeps its id but shows a blank name.
        settingData.setting.activity.name = "";
        for (int i = 0; i < activityList.size(); i++) {
            ActivityData activity = activityList.get(i);
            if (settingData.setting.activity.id == activity.id) {
                settingData.setting.activity.name = activity.name;
            }
        }
        settingData.setting.oil.oilName = OilDao.getOilName(context, settingData.setting.oil.oilId);
        // Names are read again by id after the loop, so these lookups give the final displayed
        // names.
        settingData.setting.ball.name = BallTable.getNameById(context, settingData.setting.ball.id);
        settingData.setting.spareBall.name = BallTable.getNameById(context, settingData.setting.spareBall.id);
        settingData.setting.shoe.brand = ShoeDao.readShoeName(context, settingData.setting.shoe.shoeId);

        // Users are reloaded on every resume, and refreshUsers then reapplies selBowlerIDArray.
        // This keeps the selection in step with users added or deleted on other screens, and with
        // the order returned from the bowler-order screen.
        UserList_selected = UserDatabase.listUsersForActivity(context, this, false, AppMode.isNotFull(app));
        refreshUsers();
        settingData.selected = UserList_selected;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(tag, "save Activity_multi_user_ex2 - onSaveInstanceState() ");
        outState.putParcelableArrayList("sel_userList", UserList_selected);
        outState.putParcelableArrayList("placeList", placeList);
        outState.putParcelableArrayList("activityList", activityList);
        outState.putParcelable("settingMulti", settingData);
        outState.putParcelableArrayList("ballList", ballList);
        outState.putParcelableArrayList("shoeList", shoeList);
        // The IDs are stored as a long[], and restoreState converts them back with
        // BowlerIdUtils.fromLongArray.
        outState.putLongArray("selBowlerIDArray", BowlerIdUtils.toLongArray(selBowlerIDArray));
    }

    public void setShoe(int sel) {
        // sel indexes shoeList, where index 0 is the blank ShoeData added in onResume.
        ShoeData new_shoe = shoeList.get(sel);
        settingData.setting.shoe = new_shoe;
        adapter.notifyDataSetChanged();
    }

    public void setSpareBall(int sel) {
        BallData spare_ball = ballList.get(sel);
        settingData.setting.spareBall = spare_ball;
        adapter.notifyDataSetChanged();
    }

    public void setLane(String text) {
        settingData.setting.lane = text;
        adapter.notifyDataSetChanged();
    }

    public void setNote(String text) {
        settingData.setting.note = text;
        adapter.notifyDataSetChanged();
    }

    public void refreshUsers() {

        // With no saved IDs, UserList_selected is left exactly as the caller loaded it.
        if (selBowlerIDArray.size() == 0) {  // no preselected bowler IDs
            return;
        }

        Context context = this.context;
        ArrayList<UserTeamData> listExist = UserDatabase.listUsersForActivity(context, this, false, AppMode.isNotFull(app));
        UserList_selected.clear();

        // remove IDs of bowlers that no longer exist
        int idx = 0;
        // The loop runs backwards so that removing an entry does not shift the entries still to be
        // checked. idx is an int, so remove deletes by position rather than by a Long value. For
        // example, IDs [5, 9, 3] with existing users 3 and 5 becomes [5, 3].
        for (int i = selBowlerIDArray.size() - 1; i >= 0; i--) {
            idx = i;
            boolean bFound = false;
            for (UserTeamData user : listExist) {
                if (user.teamId == selBowlerIDArray.get(idx)) {
                    bFound = true;
                }
            }
            if (!bFound) {
                selBowlerIDArray.remove(idx);
            }
        }
        // The selected list follows the order of selBowlerIDArray, not the order of the database
        // list. Each matched user is marked locked.
        for (int i = 0; i < selBowlerIDArray.size(); i++) {
            idx = i;
            for (UserTeamData user : listExist) {
                if (user.teamId == selBowlerIDArray.get(idx)) {
                    user.locked = true;
                    UserList_selected.add(user);
                }
            }
        }
    }

    public void startSingleUserInput() {
        if (settingData.selected.size() == 0) {
            return;
        }
        // Only the first selected bowler is used. Its average and handicap are written straight
        // into the shared setting, with no per-bowler copy.
        long user_id = settingData.selected.get(0).teamId;
        final HcpData single_user = HcpStore.findByUserId(context, user_id);
        single_user.loadAverage((context));

        // apply average and pre-defined handicap into setting data
        single_user.applyTo(settingData.setting);
        settingData.setting.handicapInMultiUser = settingData.setting.hcpEnabled;

        Log.d(tag, "single_user_input_old_method_intent: " + settingData.setting.describeHcp());
        if (settingData.setting.isScoreOnlyInput()) {
            settingData.setting.hideStats = true;
        }
        Myapp app = (Myapp) getApplication();
        // The application-wide game list is emptied so the new single-bowler session starts with
        // no games left from before.
        app.gameList.clear();  // clear any previous session data
        Intent intent;
        // The input screen is chosen by input mode: frame input, then pin input, and score-only
        // input otherwise. All three get the same "setting" and "user_id" extras, and this screen
        // is finished.
        if (settingData.setting.isFrameInput()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("setting", settingData.setting);
            bundle.putLong("user_id", user_id);
            intent = new Intent(context, Activity_score2.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (settingData.setting.isPinInput()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("setting", settingData.setting);
            bundle.putLong("user_id", user_id);
            intent = new Intent(context, Activity_pin2.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else { //score only
            Bundle bundle = new Bundle();
            bundle.putParcelable("setting", settingData.setting);
            bundle.putLong("user_id", user_id);
            intent = new Intent(context, Activity_score_only.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
