/*
 * Collects one game per selected bowler, lets the user fill each one in through a separate input
 * screen, and on Done checks, scores, saves and returns them to the caller. In add mode buildGames
 * creates a fresh game for every user; in edit mode the games to change come from the intent.
 * Tapping a row starts an input activity that gets the whole games list, and its result replaces
 * games and refreshes the adapter. OnButtonDone_handler then merges games into wholeGames,
 * summarizes each user's games with distributeGames, persists through saveGames and returns
 * wholeGames and users. Mode flags, indexes and lists survive process death because
 * onSaveInstanceState and restoreState use the same keys.
 */
package com.norritec.Activity_multi_main2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.bowling.stats.FrameSummary;
import app.bowling.GameStore;
import app.bowling.PinTableDao;
import app.bowling.SummaryDatabase;
import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;
import app.belrevan.ScoreStrings;

import bowling.adapter.GameScoreAdapter;

import com.norritec.data.GameMultiData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.data_ex.ScoreDataEx;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class Activity_multi_score_pin extends MyLangCompat implements View.OnClickListener {
    final String logTag="bowlapp";
    Context context=this;
    Myapp app;

    ListView listView;
    /**
     * One game per user, in the same order as users: games.get(i) always pairs with users.get(i)
     * when building, validating, saving and naming the bowler in alerts.
     */
    ArrayList<GameMultiData> games=new ArrayList<>();
    ArrayList<UserTeamData> users=new ArrayList<>();
    /**
     * Games for all users, interleaved by user: entry j belongs to users.get(j % users.size()), as
     * distributeGames and the rowId loop in OnButtonDone_handler assume.
     */
    ArrayList<GameMultiData> wholeGames=new ArrayList<>();
    SettingData settings;
    GameScoreAdapter adapter;
    boolean addMode;
    /**
     * Position in wholeGames where this batch starts when editing; games replace entries startIdx
     * to startIdx + games.size() - 1.
     */
    int startIdx;
    int listPos=-1;
    boolean pinMode;
    int gameIndex;


    /**
     * Sent with every input activity and checked in onActivityResult; the parameter of the same
     * name there hides it, hence this.requestCode.
     */
    final int requestCode=3000;

    public void init_lv()
    {
        listView=findViewById(R.id.lv);
    }



    // to be called when user press back and lost data.
    public void dialog_OK_Cancel()
    {
        // Cancelable is off, so the user must pick YES or NO; YES leaves without saving anything.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DISCARD_DATA))
                .setPositiveButton(getString(R.string.YES),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The result is still RESULT_CANCELED from onCreate, so the caller
                        // receives no games.
                        finish();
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

    // validate all games, save them and return them to the caller.
    public void OnButtonDone_handler() {
        // validate data/return data.
        for (int i = 0; i < games.size(); i++) {
            // Returns at the first game whose tenth frame is not finished, so nothing is saved or
            // returned until every bowler has a complete game.
            GameMultiData g = games.get(i);
            // The ball string is normalized before it is scored, so ScoreDataEx always parses the
            // same form the input screens may vary.
            String scoreStr = ScoreStrings.normalizeBallString(g.scoreCode);

            ScoreDataEx json = new ScoreDataEx(settings.scoringSystem, settings.noTap, scoreStr, g.splitMask, g.foulMask,g.note);
            FrameSummary fs = json.buildSummary();

            if (json.isTenthFrameDone()==false) {

                String message=String.format(getString(R.string.BOWLER_NOT_COMPLETE_PARA), users.get(i).teamName);
                DialogHelper.showAlert(context,getString(R.string.MESSAGE), message);
                return;
            }

            // update game data.
            g.baseScore = fs.score;
            g.teamSize = fs.totalRolls;
            g.laneNo = fs.strikeCount;

            g.maxTotal = g.getTotalScore();
            g.spareTotal = g.countSpareFrames();
            g.openTotal = g.countNonStrikes();
            Log.d(logTag, "OnButtonDone_handler : , 1st_ball_avg="+g.totalPins+", split_str="+g.splitMask);
            // recalculate the game statistics
            g.computePinTotal();
            g.applyRules();
            g.logPins("M"+i);

            g.updateMaxRun();
            g.updateAllOpen();
            g.countFouls();
            g.spareCount = g.countSpareMarks();
            g.extraCount = g.countOpenBalls();

            if (g.isSingleGame())
            {
                g.clearBonusPins();
            }

            // correct final game score by the setting bias value.
            SettingData s = users.get(i).settings;
            // Handicap comes from this bowler's own settings, not the activity-wide settings.
            // Example: baseScore 180 with hcpEnabled and hcp 20 gives score 200; with hcpEnabled
            // false it stays 180.
            g.score = g.baseScore + (s.hcpEnabled ? s.hcp : 0);

            g.encodeRecord();

            games.set(i, g);
        }

        // copy games back into the whole game list at the start index.
        for (int i = 0; i < games.size(); i++) {
            // Add mode appends the batch to the end; edit mode overwrites in place, e.g. startIdx
            // 6 with 3 games writes indices 6, 7 and 8, so wholeGames must already hold them.
            if (addMode) wholeGames.add(games.get(i));
            else wholeGames.set(startIdx + i, games.get(i));
        }

        //get games from large arraylist
        distributeGames();

        //save all game to database
        saveGames();

        // rowId is set after saving from the owning user's settings id, so it reaches the caller
        // through the result bundle. With 2 users, game i=4 maps to user 0.
        for (int i = 0; i < wholeGames.size(); i++) {
            GameMultiData g = wholeGames.get(i);
            g.rowId = users.get(i % users.size()).settings.id;

            Log.d(logTag, "OnButtonDone_handler: game="+(i+1) +" STR=" + ScoreStrings.normalizeBallString(g.scoreCode)+", score="+g.score+", game_id=" + g.gameId +", summary_id=" + g.rowId+", user_id="+g.team.teamId+", user="+g.team.teamName);
        }


        // return the games to the caller
        Bundle b = new Bundle();
        // The caller reads the games under "multGameList" and the users, whose summaries
        // distributeGames updated, under "sel_userList".
        b.putParcelableArrayList("multGameList", wholeGames);
        b.putParcelableArrayList("sel_userList", users    );
        Intent i = new Intent();
        i.putExtras(b);
        // Replaces the RESULT_CANCELED default set in onCreate, so only a completed Done returns
        // data.
        setResult(RESULT_OK, i);
        finish();
    }


    /**
     * if OS kill the activity, it will restore the incomplete state.
     */
    public void restoreState(Bundle savedInstanceState) {

        Log.d(logTag, "Activity_multi_score_pin : Restore_state: ");
        // Keys must match onSaveInstanceState exactly; the setting is stored under
        // "m_golbal_setting" here, not the "GlobalSetting" key used by the starting intent.
        users = savedInstanceState.getParcelableArrayList("sel_userList");
        settings = savedInstanceState.getParcelable("m_golbal_setting");
        addMode=savedInstanceState.getBoolean("bAddMode");
        startIdx= savedInstanceState.getInt("startIdx");
        games = savedInstanceState.getParcelableArrayList("gameList");
        wholeGames=savedInstanceState.getParcelableArrayList("whole_gameList");
        listPos= savedInstanceState.getInt("lv_pos");
        pinMode=savedInstanceState.getBoolean("bPinMode");
        gameIndex=savedInstanceState.getInt("g_gameIndex");
    }

    // build game array for input
    public void buildGames() {
        // Each game gets its own copy of the user's settings, so later edits to a game's settings
        // do not change the user's.
        for (UserTeamData u : users) {  // for each user in team, create a game.
            GameMultiData g = new GameMultiData(settings.scoringSystem);
            g.team=u;
            //copy settings
            g.settings=u.settings.copy();
            //init pin settings.
            if (pinMode) {
                // In pin mode every game starts with reset pins and is locked.
                g.resetPins();
                g.locked = true;
            }
            games.add(g);
        }
        //get pin time
        if (addMode && pinMode)
        {
            for (int i=0;i<games.size();i++)
                games.get(i).setPinTimes(users.get(i).settings.ball.id, users.get(i).settings.spareBall.id);
        }
    }

    /**
     * Copy games back to users
     */
    public void distributeGames() {
        // seperate to user.
        int user_len = users.size();
        for (int i = 0; i < users.size(); i++) {
            UserTeamData u = users.get(i);
            //copy game data
            ArrayList<GameMultiData> tmp_g = new ArrayList<GameMultiData>();
            // Steps through wholeGames with a stride of the user count. With 3 users and 7 games,
            // user 0 gets 0, 3, 6, user 1 gets 1, 4 and user 2 gets 2, 5.
            for (int j = i; j < wholeGames.size(); j += user_len)
                tmp_g.add(wholeGames.get(j));
            u.settings.summarizeMultiGames(tmp_g);
        }
    }

    // open activity_input2 for input,
    public void open_input(int idx)
    {
        // The flag only changes the screen in pin mode; score mode opens
        // Activity_multi_score_input2_new either way.
        if (app.useNewInputScreen()) startInputActivity(idx,true);
        else startInputActivity(idx,false);
    }

    // start corresponding activity for input
    public void startInputActivity(int idx, boolean bActivity2_layout)
    {
        Intent i;
        UserTeamData uTeam = users.get(idx);
        int gIdx=idx;

        // The full users and games lists are sent, and the input screen returns the whole games
        // array under "GameMultData_array", not just the game at idx.
        Bundle b = new Bundle();
        b.putParcelable("setting", settings);
        b.putLong("user_id", uTeam.teamId);
        b.putBoolean("add_mode" , addMode);
        b.putParcelable("GameMultiData", games.get(idx));
        b.putInt("GameIndex", gIdx);
        b.putInt("user_idx", idx);
        b.putParcelableArrayList("sel_userList", users);
        b.putParcelableArrayList("gameList", games);

        if (pinMode==false)
        {
            if (bActivity2_layout) { i = new Intent(context, Activity_multi_score_input2_new.class);}
            else { i = new Intent(context, Activity_multi_score_input2_new.class); }
        } else {
            // Pin-mode screens also receive gameIndex; the new-layout flag chooses between the two
            // pin input activities.
            if (bActivity2_layout) { b.putInt("g_gameIndex",gameIndex);  i = new Intent(context, Activity_multi_pin_input2_new.class); }
            else
            { b.putInt("g_gameIndex",gameIndex); i = new Intent(context, Activity_multi_pin_input2.class);  }
        }
        i.putExtras(b);
        startActivityForResult(i, requestCode);
    }

    // save games to db
    public void saveGames() {
        int i;
        //update summary
        SummaryDatabase.updateSummaryFast(context, users);
        if (addMode) {
            // In add mode, after the games are inserted each game's ids are set from its user's
            // settings id and its gameId, and only then are the pin rows inserted.
            GameStore.insertAll(context, games);

            for (i = 0; i < games.size(); i++) {
                GameMultiData g = games.get(i);
                games.set(i, g);
                g.setAllIds(users.get(i).settings.id, g.gameId, 1);
            }

            PinTableDao.insertGamePins(context, games);
        } else {
            // Edit mode updates the existing game and pin rows instead of inserting new ones.
            GameStore.updateAll(context,games);
            PinTableDao.updateGamePins(context, games);
        }

        Log.d(logTag, "save_in_db: ");
        for (i=0;i<games.size();i++)
        {
            GameMultiData g=games.get(i);
            g.logPins("F"+i);
        }
    }


    public void updateTitle()
    {
        // Example: pinMode true and addMode false give the PIN_MODE text, then " : ", then the
        // EDIT text.
        String str = getString(pinMode?R.string.PIN_MODE:R.string.SCORE_MODE);
        str += " : " + getString(addMode?R.string.ADD:R.string.EDIT);
        setTitle(str);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is caught on key down and turned into the discard prompt; returning true stops the
        // default back handling from closing the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dialog_OK_Cancel();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Get result after complete game input
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "Activity_multi_score_pin : onActivityResult: ");
        // A cancelled input screen leaves games and the list unchanged.
        if (resultCode != RESULT_OK) return;

        if (requestCode == this.requestCode && data != null) {
            Bundle bundle = data.getExtras();
            // The returned list replaces games, so the adapter must be handed the new list before
            // it is redrawn.
            games = bundle.getParcelableArrayList("GameMultData_array");
            adapter.setGames(games);
            adapter.notifyDataSetChanged();
        }
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_multi_score_pin : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_score_edit);
        // Screens under 7 inches are locked to portrait.
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Default result, so leaving by any path other than Done reports cancellation.
        setResult(RESULT_CANCELED);

        init_lv();
        setTitle(getString(R.string.SCORE));

        app = (Myapp) getApplication();
        // Stays true only when neither saved state nor intent extras supply a mode.
        addMode=true;
        // Saved state takes priority over the intent, so games built before process death are not
        // rebuilt.
        if (savedInstanceState != null) { restoreState(savedInstanceState); }
        else
            {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                settings = b.getParcelable("GlobalSetting");
                users = b.getParcelableArrayList("sel_userList");
                addMode = b.getBoolean("bAddMode");
                startIdx = b.getInt("startIdx");
                wholeGames=b.getParcelableArrayList("whole_gameList");
                pinMode=b.getBoolean("bPinMode");
                gameIndex=b.getInt("g_gameIndex");
                Log.d(logTag, "Activity_multi_score_pin : onCreate: g_gameIndex="+gameIndex);
                // Add mode builds new empty games; edit mode takes the games to change from
                // "sel_gameList".
                if (addMode) buildGames();
                else {
                    games=b.getParcelableArrayList("sel_gameList");
                    listPos= b.getInt("lv_pos");
                }
            }
        }
        updateTitle();

        // Created only after games is settled, since the adapter gets that list.
        adapter = new GameScoreAdapter(context, this, settings, games, addMode,users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open_input(position);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "Activity_multi_score_pin : onDestroy: ");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                OnButtonDone_handler();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Save instance state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(logTag, "Activity_multi_score_pin : onSaveInstanceState: ");
        // Keys mirror restoreState; adding a field here needs a matching read there.
        outState.putParcelableArrayList("sel_userList", users);
        outState.putParcelable("m_golbal_setting", settings);
        outState.putBoolean("bAddMode", addMode);
        outState.putInt("startIdx", startIdx);

        outState.putParcelableArrayList("gameList", games);
        outState.putParcelableArrayList("whole_gameList", wholeGames);
        outState.putInt("lv_pos", listPos);
        outState.putBoolean("bPinMode", pinMode);
        outState.putInt("g_gameIndex", gameIndex);
    }

    @Override
    public void onClick(View v) {

    }
}
