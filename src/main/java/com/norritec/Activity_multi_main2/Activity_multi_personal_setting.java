/*
 * Shows and edits one user's game settings (handicap, ball, spare ball, lane, note, oil pattern,
 * shoe) as a list, for a user handed in through intent extras. A row click opens a matching
 * dialog, and its result is written straight into userTeam.settings before the adapter is told to
 * redraw. Oil, ball and shoe lists come from the database with a blank placeholder at index 0.
 * They are rebuilt in onResume, and refreshSelections then rebinds the current choices to the new
 * objects. The done menu item stores handicap data in the hcp table and returns the user, its
 * index and the original settings with RESULT_OK; leaving any other way keeps RESULT_CANCELED.
 */
package com.norritec.Activity_multi_main2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dialogs.EditTextDialog2;
import dialogs.ItemClickListener;
import dialogs.ResultListener;

import app.bowling.stats.AppMode;

import com.norritec.Activity_ball.Activity_ball;
import com.norritec.Activity_oil.Activity_oil;
import com.norritec.Activity_shoe.Activity_shoe;
import com.norritec.data.BallData;
import com.norritec.data.HcpData;
import com.norritec.data.OilData;
import com.norritec.data.SettingData;
import com.norritec.data.ShoeData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.BallTable;
import app.bowling.BowlingDbUtil;
import app.bowling.HcpStore;
import app.bowling.OilDao;
import app.bowling.ShoeDao;

import dialog.BallSelectDialog;
import dialog.OilSelectDialog;
import dialog.ShoeSelectDialog;

import bowling.adapter.SettingsListAdapter;

import java.util.ArrayList;

import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;
import app.ui.settings.HandicapDialog;

public class Activity_multi_personal_setting extends MyLangCompat implements AdapterView.OnItemClickListener {
    Context context;
    /**
     * User being edited, read from the "user" extra; its settings object is changed in place by
     * the apply methods and sent back whole on done.
     */
    UserTeamData userTeam;
    ListView listView;
    final String logTag = "bowlapp";
    Myapp app;
    SettingsListAdapter adapter;
    /**
     * Oil, shoe and ball lists each hold a blank placeholder at index 0, so index 0 means "no
     * selection" and serves as the fallback in refreshSelections.
     */
    ArrayList<OilData> oilList;
    ArrayList<ShoeData> shoeList;
    ArrayList<BallData> ballList;
    /**
     * Read from the "userIdx" extra and returned unchanged so the caller can tell which of its
     * entries was edited.
     */
    int userIndex;
    /**
     * Snapshot taken before any edit; the apply methods change userTeam.settings directly, so
     * without this copy the caller could not compare old and new values.
     */
    SettingData originalSetting;

    /**
     * Lists start empty rather than null, so nothing that reads them before onCreate fills them
     * hits a null reference.
     */
    public Activity_multi_personal_setting() {
        context = this;
        userTeam = null;
        oilList = new ArrayList<>();
        ballList = new ArrayList<>();
        shoeList = new ArrayList<>();
    }

    public void findViews() {
        listView = (ListView) findViewById(R.id.lv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_personal_setting);

        // When AndroidVersion reports a value below 7.0, the screen is locked to portrait;
        // otherwise the orientation is left alone.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Set before anything else so the back button, or the early finish below when no user is
        // passed, reports "no change" to the caller.
        setResult(RESULT_CANCELED);

        //extract passed intent data
        Intent intent = getIntent();
        Bundle bl = intent.getExtras();
        if (bl != null) {
            userTeam = bl.getParcelable("user");
            userIndex = bl.getInt("userIdx");
            if (userTeam != null) {
                // The copy must be taken here, before the adapter or any dialog gets the live
                // settings object.
                originalSetting = userTeam.settings.copy();
            }
        }

        //if no user passed
        if (userTeam == null) {
            // Every handler dereferences userTeam, so the screen closes at once, and the return
            // stops the rest of onCreate from running.
            Log.e(logTag, "Activity_multi_personal_setting :onCreate: call must pass user");
            finish();
            return;
        }


        app = (Myapp) getApplication();
        findViews();
        setTitle(userTeam.teamName);
        // The adapter shares the same settings object, so in-place changes show after
        // notifyDataSetChanged alone; only applySetting, which swaps the object, must also call
        // setSettings.
        adapter = new SettingsListAdapter(context, this, userTeam.settings);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The three lists are built here and again in onResume, each with its placeholder inserted
        // at position 0 after the query.
        oilList = OilDao.queryOils(context, "", "", "", "");
        OilData dummy_oil = new OilData();
        oilList.add(0, dummy_oil);
        shoeList = ShoeDao.listShoes(context, "", "order by name ASC", "", "");
        ShoeData dummy_shoe = new ShoeData();
        shoeList.add(0, dummy_shoe);
        ballList = BallTable.loadBalls(context, "", "", "", "", false);

        // placeholder entry at index 0
        BallData dummy;
        dummy = new BallData();
        ballList.add(0, dummy);


        // Item numbers match the row positions listed in onItemClick: 5 opens the oil screen, 1
        // and 2 both open the ball screen, 6 opens the shoe screen. On return, onResume reloads
        // the lists so new or deleted entries are seen.
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int item) {
                if (item == 5) {
                    Intent intent = new Intent(context, Activity_oil.class);
                    startActivity(intent);
                }

                if (item == 1) {
                    Intent intent = new Intent(context, Activity_ball.class);
                    startActivity(intent);

                }

                if (item == 2) {
                    Intent intent = new Intent(context, Activity_ball.class);
                    startActivity(intent);

                }

                if (item == 6) {
                    Intent intent_shoe = new Intent(context, Activity_shoe.class);
                    startActivity(intent_shoe);
                }
            }
        });


    }


    //////////////////////////////////////////////////////////////////////////////////////////
    // [EVENT] Options menu event
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater m = getMenuInflater();
        m.inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * Positions outside 0 to 6 fall through the switch and do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        /*
          0    "HANDICAP"
          1    "BALL"
          2  "SPARE_BALL"
          3  "LANE"
          4   "NOTE"
          5  "OIL_PATTERN"
          6  "SHOE"
         */
        switch (i) {
            case 0:
                editHandicap();
                break;
            case 1:
                pickBall();
                break;
            case 2:
                pickSpareBall();
                break;
            case 3:
                editLane();
                break;
            case 4:
                editNote();
                break;
            case 5:
                editOilPattern();
                break;
            case 6:
                editShoe();
                break;
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.menu_done) {
            saveAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The dialog gets the current ball id to preselect; a selectedIndex of -1 means it closed
     * without a choice, and any other value is looked up in this activity's ballList.
     */
    public void pickBall() {
        SettingData settings = userTeam.settings;
        //edit ball

        BallSelectDialog ballSelectDialog = new BallSelectDialog();
        final BallSelectDialog dlg = ballSelectDialog;
        String title = getString(R.string.BALL);
        ballSelectDialog.init(context, this, title, settings.ball.id);
        ballSelectDialog.show();
        ballSelectDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int nResult) {
                //user press the select button ? (not exit)
                if (dlg.selectedIndex != -1) {
                    //apply result
                    applyBall(dlg.selectedIndex);
                }


            }
        });


    }

    /**
     * Same flow as pickBall, but preselects and writes the spare ball slot.
     */
    public void pickSpareBall() {
        SettingData settings = userTeam.settings;
        //edit ball

        BallSelectDialog ballSelectDialog = new BallSelectDialog();
        final BallSelectDialog dlg = ballSelectDialog;
        String title = getString(R.string.spare_ball);
        ballSelectDialog.init(context, this, title, settings.spareBall.id);
        ballSelectDialog.show();
        ballSelectDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int nResult) {
                //user press the select button ? (not exit)
                if (dlg.selectedIndex != -1) {
                    //apply result
                    applySpareBall(dlg.selectedIndex);
                }


            }
        });


    }

    /**
     * Only allowed when AppMode reports full mode; otherwise an alert is shown and nothing
     * changes. The dialog gets oilList itself, so selectedIndex indexes the same list used by
     * applyOil.
     */
    public void editOilPattern() {
        SettingData settings = userTeam.settings;
        if (AppMode.isFull(app) == false) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.OIL_ULTAR_ONLY));
            return;
        }

        OilSelectDialog oilSelectDialog = new OilSelectDialog();
        final OilSelectDialog dlg = oilSelectDialog;
        String title = getString(R.string.OIL_PATTERN);
        oilSelectDialog.init(context, this, title, oilList, settings.oil.oilId);
        oilSelectDialog.show();
        oilSelectDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int nResult) {
                if (dlg.selectedIndex != -1) {
                    OilData o = oilList.get(dlg.selectedIndex);
                    applyOil(o);
                }

            }
        });

    }

    /**
     * Full mode only. Before the dialog opens, the user's teamId is copied into settings.team so
     * the dialog works with the right id. On OK the whole settings object from the dialog replaces
     * the current one through applySetting.
     */
    public void editHandicap() {
        if (AppMode.isFull(app) == false) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.HANDICAP_LIMIT));
            return;
        }

        UserTeamData u=userTeam;
        SettingData settings = userTeam.settings;
        settings.team.teamId=u.teamId;
        HandicapDialog handicapDialog = new HandicapDialog();
        final HandicapDialog dlg = handicapDialog;
        String title = getString(R.string.handicap);
        handicapDialog.init(context, this, title, "", getString(R.string.OK), getString(R.string.CANCEL), R.drawable.ic_launcher, settings);
        handicapDialog.show();
        handicapDialog.setResultListener(new ResultListener() {
            @Override
            public void onResult(String s, int nResult) {
                if (nResult == HandicapDialog.okResult) {
                    SettingData s_new = dlg.getSettings();
                    applySetting(s_new);
                }
            }
        });
    }


    /**
     * Lane text is stored only when the dialog returns resultOk; cancelling keeps the old value.
     */
    public void editLane() {
        SettingData settings = userTeam.settings;
        String title = getString(R.string.LANE);
        EditTextDialog2 editTextDialog2 = new EditTextDialog2();
        final EditTextDialog2 dlg = editTextDialog2;
        editTextDialog2.init(context, this, title, settings.lane, -1);
        editTextDialog2.show();
        editTextDialog2.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int nResult) {
                if (nResult == EditTextDialog2.resultOk) {
                    applyLane(dlg.text);
                }
            }
        });

    }

    /**
     * Same flow as editLane, for the free-text note.
     */
    public void editNote() {
        SettingData settings = userTeam.settings;
        String title = getString(R.string.NOTE);
        EditTextDialog2 editTextDialog2 = new EditTextDialog2();
        final EditTextDialog2 dlg = editTextDialog2;
        editTextDialog2.init(context, this, title, settings.note, -1);
        editTextDialog2.show();
        editTextDialog2.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int nResult) {
                if (nResult == EditTextDialog2.resultOk) {
                    applyNote(dlg.text);
                }
            }
        });

    }

    /**
     * Unlike oil and handicap, which need full mode, this is blocked only when AppMode reports
     * free mode. The selection is applied only on positiveResult and indexes shoeList, which the
     * dialog also received.
     */
    public void editShoe() {
        SettingData settings = userTeam.settings;
        if(AppMode.isFree(app)==true){
            DialogHelper.showAlert(context,getString(R.string.MESSAGE),getString(R.string.LITE_LIMITATION_MSG2));
            return;
        }

        ShoeSelectDialog shoeSelectDialog = new ShoeSelectDialog();
        final ShoeSelectDialog dlg = shoeSelectDialog;
        String title = getString(R.string.shoe_selection);
        shoeSelectDialog.init(context, this, title, shoeList, settings.shoe.shoeId);
        shoeSelectDialog.show();
        shoeSelectDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int nResult) {
                if (nResult == ShoeSelectDialog.positiveResult) {
                    applyShoe(dlg.getSelectedIndex());
                }

            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////
    // [APPLY] Actually set screen value here
    //////////////////////////////////////////////////////////////////////////////////

    public void applySetting(SettingData settings) {
        // The object is replaced, not changed, so the adapter must get the new reference through
        // setSettings before redrawing or it would keep showing the old object.
        userTeam.settings = settings;
        adapter.setSettings(settings);
        adapter.notifyDataSetChanged();
    }

    public void applyBall(int idx) {
        // Picking index 0 stores the placeholder, which stands for "no ball".
        BallData ballData = ballList.get(idx);  //idx=0 dummy ball
        userTeam.settings.ball = ballData;
        adapter.notifyDataSetChanged();
    }

    public void applyOil(OilData oil) {
        userTeam.settings.oil = oil;
        adapter.notifyDataSetChanged();
    }

    public void applyShoe(int idx) {
        ShoeData shoeData = shoeList.get(idx);
        userTeam.settings.shoe = shoeData;
        adapter.notifyDataSetChanged();
    }

    public void applySpareBall(int idx) {
        BallData ballData = ballList.get(idx);
        userTeam.settings.spareBall = ballData;
        adapter.notifyDataSetChanged();
    }

    public void applyLane(String s) {
        userTeam.settings.lane = s;
        adapter.notifyDataSetChanged();
    }

    public void applyNote(String s) {
        userTeam.settings.note = s;
        adapter.notifyDataSetChanged();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // [REFRESH] All selection must have valid id
    //////////////////////////////////////////////////////////////////////////////////
    public void refreshSelections() {
        SettingData settings = userTeam.settings;

        //check oil selection
        boolean bFound = false;
        // The loop does not stop on a match, so if two entries share an id, the last one wins.
        for (int i = 0; i < oilList.size(); i++) {
            if (settings.oil.oilId == oilList.get(i).oilId) {
                bFound = true;
                settings.oil = oilList.get(i);
            }
        }
        if (bFound == false) {
            settings.oil = oilList.get(0);
        }

        //check ball selection
        bFound = false;
        // Ball and spare ball are checked separately against the same ballList, so each can fall
        // back to the placeholder on its own.
        for (int i = 0; i < ballList.size(); i++) {
            if (settings.ball.id == ballList.get(i).id) {
                bFound = true;
                settings.ball = ballList.get(i);
            }
        }
        if (bFound == false) {
            settings.ball = ballList.get(0);
        }

        //check spare ball selection
        bFound = false;
        for (int i = 0; i < ballList.size(); i++) {
            if (settings.spareBall.id == ballList.get(i).id) {
                bFound = true;
                settings.spareBall = ballList.get(i);
            }
        }
        if (bFound == false) {
            settings.spareBall = ballList.get(0);
        }

        //check shoe selection
        bFound = false;
        for (int i = 0; i < shoeList.size(); i++) {
            if (settings.shoe.shoeId == shoeList.get(i).shoeId) {
                bFound = true;
                settings.shoe = shoeList.get(i);
            }
        }
        if (bFound == false) {
            settings.shoe = shoeList.get(0);
        }
    }

    /**
     * Writes the handicap part of the settings to the hcp table (insert or update), then returns
     * the edited user to the caller.
     */
    public void saveAndFinish() {
        Log.d(logTag, "Activity_multi_personal_setting : OnMenDone: ");


        //check hcp table (add new record or update existing record)
        long userId = userTeam.teamId;
        // The record is built from the current settings and keyed by the user's teamId, which is
        // stored as user_id.
        HcpData hcp = userTeam.settings.toHcpData();
        hcp.userId=userId;
        // The where clause is built from the id, for example userId 12 gives "user_id=12"; a count
        // of 0 means this user has no row yet.
        int nRec = BowlingDbUtil.getRowCount(context, "bowling.db", "hcp", "user_id=" + userId);    //check if record exist
        if (nRec == 0) {
            HcpStore.insert(context,hcp);
        } else {
            HcpData hcpFromTable = HcpStore.findByUserId(context, userId);
            // The record built from settings is given the existing row's dbId so the update
            // targets that row.
            hcp.dbId=hcpFromTable.dbId; //get matching db_id for db update by using user id
            HcpStore.update(context, hcp);
        }


        // The keys "user" and "userIdx" are the same ones read in onCreate; "settingOrg" carries
        // the snapshot taken there, so the caller gets both old and new settings.
        Bundle bl = new Bundle();
        bl.putParcelable("user", userTeam);
        bl.putInt("userIdx", userIndex);
        bl.putParcelable("settingOrg", originalSetting);
        Intent intent = new Intent();
        intent.putExtras((bl));
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();

        //oil change ?
        oilList = OilDao.queryOils(context, "", "", "", "")   ;
        OilData dummy_oil = new OilData();
        oilList.add(0, dummy_oil);

        //ball change ?
        ballList = BallTable.loadBalls(context, "", "", "", "", false);

        // placeholder entry at index 0
        BallData dummy;
        dummy = new BallData();
        ballList.add(0, dummy);


        //shoe change ?
        shoeList = ShoeDao.listShoes(context, "", "order by name ASC", "", "");
        ShoeData dummy_shoe = new ShoeData();
        shoeList.add(0, dummy_shoe);

        // Runs after onCreate and again on return from the oil, ball and shoe editors, so all lists
        // are rebuilt and the current selections are rebound to the fresh objects.
        refreshSelections();

    }
}
