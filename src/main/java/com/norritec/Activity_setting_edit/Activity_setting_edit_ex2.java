package com.norritec.Activity_setting_edit;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import app.bowling.ActivityDao;
import app.bowling.BallTable;
import app.bowling.LocationStore;
import app.bowling.OilDao;
import app.bowling.ShoeDao;
import app.bowling.util.AndroidVersion;
import app.bowling.util.DateUtils;
import app.bowling.util.DialogHelper;
import app.ui.settings.HandicapDialog;
import app.ui.settings.SettingAdapter;
import dialog.ActivitySelectDialog;
import dialog.BallSelectDialog;
import dialog.LocationSelectDialog;
import dialog.OilSelectDialog;
import dialog.ShoeSelectDialog;
import dialogs.EditTextDialog2;
import dialogs.ItemClickListener;
import dialogs.ResultListener;

import com.norritec.Activity_ball.Activity_ball;
import com.norritec.Activity_name_edit.Activity_name_edit;
import com.norritec.Activity_oil.Activity_oil;
import com.norritec.Activity_place.Activity_placeEx;
import com.norritec.Activity_shoe.Activity_shoe;
import com.norritec.data.ActivityData;
import com.norritec.data.LocationData;
import com.norritec.data.OilData;
import com.norritec.data.SettingData;
import com.norritec.data.ShoeData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Edits the settings of one session ("SelectedSummary"): date, time, activity, handicap, place,
 * ball, spare ball, lane, note, oil pattern and shoe, one row each in SettingData.columnLabel
 * order. Back returns the edited copy as "ReturnSummary" and the untouched one as "setting_org".
 */
public class Activity_setting_edit_ex2 extends MyLangCompat implements AdapterView.OnItemClickListener {
    Context context = this;
    Myapp app;
    ListView listView;
    SettingAdapter adapter;
    SettingData setting;        // the copy being edited
    SettingData settingOrg;     // the session as it came in

    private void bindViews() {
        listView = findViewById(R.id.lv_setting);
    }

    public void saveAndFinish() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ReturnSummary", setting);
        bundle.putParcelable("setting_org", settingOrg);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void pickDate() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis((long) setting.dateMillis);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yr, int monthOfYear, int dayOfMonth) {
                setDateTime(yr, monthOfYear + 1, dayOfMonth, -1, -1);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    public void pickTime() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis((long) setting.dateMillis);
        View view = getLayoutInflater().inflate(R.layout.dialog_timepicker, null);
        final TimePicker picker = view.findViewById(R.id.timePicker1);
        picker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(now.get(Calendar.MINUTE));
        picker.setIs24HourView(DateFormat.is24HourFormat(context));
        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDateTime(-1, -1, -1, picker.getCurrentHour(), picker.getCurrentMinute());
                    }
                })
                .setNegativeButton(getString(R.string.CANCEL), null)
                .show();
    }

    // replace the given parts of dateMillis; -1 keeps a part (month is 1 to 12)
    public void setDateTime(int y, int month, int day, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis((long) setting.dateMillis);
        setting.dateMillis = DateUtils.toMillisGregorian(
                (y == -1) ? now.get(Calendar.YEAR) : y,
                (month == -1) ? now.get(Calendar.MONTH) + 1 : month,
                (day == -1) ? now.get(Calendar.DAY_OF_MONTH) : day,
                (hour == -1) ? now.get(Calendar.HOUR_OF_DAY) : hour,
                (minute == -1) ? now.get(Calendar.MINUTE) : minute,
                now.get(Calendar.SECOND));
        adapter.notifyDataSetChanged();
    }

    public void selectActivity() {
        final ArrayList<ActivityData> list = ActivityDao.queryActivities(context, "where SEL_FLAG=1", "", "", "");
        final ActivitySelectDialog dialog = new ActivitySelectDialog();
        dialog.init(context, this, getString(R.string.activity_selection), list, setting.activity.id);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                if (dialog.selectedIndex != -1) {
                    setting.activity = list.get(dialog.selectedIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void editHandicap() {
        if (!app.isFullVersion()) {
            DialogHelper.showUltraDialog(context, this, getString(R.string.HANDICAP_LIMIT));
            return;
        }
        final HandicapDialog dialog = new HandicapDialog();
        dialog.init(context, this, getString(R.string.handicap), "", getString(R.string.OK), getString(R.string.CANCEL), R.drawable.ic_launcher, setting);
        dialog.show();
        dialog.setResultListener(new ResultListener() {
            @Override
            public void onResult(String s, int result) {
                if (result == HandicapDialog.okResult) {
                    // The dialog edits a copy of the whole setting and hands it back.
                    setting = dialog.getSettings();
                    adapter.setSettings(setting);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void selectPlace() {
        final ArrayList<LocationData> list = LocationStore.query(context, "", "order by LOCATION ASC ", "", "");
        list.add(0, new LocationData(-1, ""));
        final LocationSelectDialog dialog = new LocationSelectDialog();
        dialog.init(context, this, getString(R.string.place_selection), list, setting.location.locationId);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                if (dialog.selectedIndex != -1) {
                    setting.location.locationName = list.get(dialog.selectedIndex).locationName;
                    setting.location.locationId = list.get(dialog.selectedIndex).locationId;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // spare = false picks the ball, true the spare ball
    public void selectBall(final boolean spare) {
        final BallSelectDialog dialog = new BallSelectDialog();
        dialog.init(context, this, getString(spare ? R.string.spare_ball_selection : R.string.ball_selection),
                spare ? setting.spareBall.id : setting.ball.id);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                if (dialog.selectedIndex == -1) {
                    return;
                }
                long ballId = dialog.getSelectedBallId();
                if (spare) {
                    setting.spareBall.id = ballId;
                    setting.spareBall.name = BallTable.getNameById(context, ballId);
                } else {
                    setting.ball.id = ballId;
                    setting.ball.name = BallTable.getNameById(context, ballId);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    // lane = true edits the lane, false the note
    public void editText(final boolean lane) {
        final EditTextDialog2 dialog = new EditTextDialog2();
        dialog.init(context, this, getString(lane ? R.string.LANE : R.string.NOTE), lane ? setting.lane : setting.note, -1);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                if (id == EditTextDialog2.resultOk) {
                    if (lane) {
                        setting.lane = dialog.text;
                    } else {
                        setting.note = dialog.text;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void selectOil() {
        // Oil patterns are offered only in the full edition.
        if (!app.isFullVersion()) {
            DialogHelper.showUltraDialog(context, this, getString(R.string.OIL_ULTAR_ONLY));
            return;
        }
        final ArrayList<OilData> list = OilDao.queryOils(context, "", "", "", "");
        list.add(0, new OilData());
        final OilSelectDialog dialog = new OilSelectDialog();
        dialog.init(context, this, getString(R.string.oil_pattern_selection), list, setting.oil.oilId);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                if (dialog.selectedIndex != -1) {
                    setting.oil = list.get(dialog.selectedIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void selectShoe() {
        // Shoes cannot be chosen in the free edition.
        if (app.isFreeVersion()) {
            DialogHelper.showProDialog(context, this, getString(R.string.LITE_LIMITATION_MSG2));
            return;
        }
        final ArrayList<ShoeData> list = ShoeDao.listShoes(context, "", "order by name ASC", "", "");
        list.add(0, new ShoeData());
        final ShoeSelectDialog dialog = new ShoeSelectDialog();
        dialog.init(context, this, getString(R.string.shoe_selection), list, setting.shoe.shoeId);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String sel, int id) {
                if (id == ShoeSelectDialog.positiveResult) {
                    setting.shoe = list.get(dialog.getSelectedIndex());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // the info icon of a row opens the screen that keeps that row's list
    public void openListScreen(int row) {
        Intent intent = null;
        if (row == 2) {
            intent = new Intent(context, Activity_name_edit.class);
            intent.putExtra("bSupportShowFlag", true);
        } else if (row == 4) {
            intent = new Intent(context, Activity_placeEx.class);
        } else if (row == 5 || row == 6) {
            intent = new Intent(context, Activity_ball.class);
        } else if (row == 9) {
            intent = new Intent(context, Activity_oil.class);
        } else if (row == 10) {
            intent = new Intent(context, Activity_shoe.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0: pickDate(); break;
            case 1: pickTime(); break;
            case 2: selectActivity(); break;
            case 3: editHandicap(); break;
            case 4: selectPlace(); break;
            case 5: selectBall(false); break;
            case 6: selectBall(true); break;
            case 7: editText(true); break;
            case 8: editText(false); break;
            case 9: selectOil(); break;
            case 10: selectShoe(); break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back keeps the edits and returns them with RESULT_OK.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_edit_ex2);
        if (AndroidVersion.getVersion(this) < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.SETTING));
        setResult(RESULT_CANCELED);
        app = (Myapp) getApplication();
        bindViews();

        if (savedInstanceState != null) {
            setting = savedInstanceState.getParcelable("setting");
            settingOrg = savedInstanceState.getParcelable("setting_org");
        } else {
            settingOrg = getIntent().getExtras().getParcelable("SelectedSummary");
            setting = settingOrg.copy();
        }
        adapter = new SettingAdapter(context, this, setting);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openListScreen(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Names are read again by id, so renames made in the list screens show up.
        setting.activity.name = ActivityDao.getNameById(context, setting.activity.id);
        setting.location.locationName = LocationStore.getName(context, setting.location.locationId);
        setting.ball.name = BallTable.getNameById(context, setting.ball.id);
        setting.spareBall.name = BallTable.getNameById(context, setting.spareBall.id);
        setting.oil.oilName = OilDao.getOilName(context, setting.oil.oilId);
        setting.shoe.brand = ShoeDao.getShoeName(context, setting.shoe.shoeId);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("setting", setting);
        outState.putParcelable("setting_org", settingOrg);
    }
}
