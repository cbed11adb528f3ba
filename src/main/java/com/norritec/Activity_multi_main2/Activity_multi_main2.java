/*
 * Runs a multi-player bowling entry screen with one flat list of games, where each round holds one
 * game per selected user in user order. The screen shows that list in a game list, with a per-user
 * summary list above it, and lets the player add, edit or delete whole rounds. In score-only input
 * it works in place: it inserts empty games or opens a score dialog. Otherwise it hands the whole
 * list to Activity_multi_score_pin and takes the updated games and users back in onActivityResult.
 * After each in-place change, saveAndRefresh regroups games per user, recomputes each user's
 * summary and writes the summaries. onCreate sets settings, users and both adapters, which the
 * other methods rely on, and the saved-instance bundle carries games, users and settings across
 * recreation.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norritec.Activity_compare.Activity_compare_tab;
import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_stat.Activity_stat_tab;
import com.norritec.data.GameMultiData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import app.bowling.BowlingDbUtil;
import app.bowling.GameStore;
import app.bowling.SummaryDatabase;
import app.bowling.util.AndroidVersion;
import bowling.adapter.GameListAdapter;
import bowling.adapter.UserTeamAdapter;
import dialogs.ResultListener;
import score.ScoreInputDialog;

import java.util.ArrayList;

//   Show ListView of games , showing names and pin fall images, plus input score function
public class Activity_multi_main2 extends MyLangCompat implements View.OnClickListener {

    ListView gameListView, userListView;
    GameListAdapter gameAdapter;
    UserTeamAdapter userAdapter;
    LinearLayout userLayout, historyStatLayout;
    ImageButton historyButton, statButton, compareButton;

    SettingData settings;                               //  Global_setting
    final String logTag = "bowlapp";
    /**
     * Set when the activity object is built, so it always refers to this activity.
     */
    Context context = this;
    /**
     * Both codes are handled the same way in onActivityResult; they only record whether frame or
     * pin entry was started.
     */
    final int requestCodeScore = 1000, requestCodePin = 1001;

    /**
     * Interleaved by user: with users A and B, index 0 is A's first game, 1 is B's first, 2 is A's
     * second, and so on.
     */
    ArrayList<GameMultiData> games = new ArrayList<GameMultiData>();    //    The list of games in this multi-view
    /**
     * The position of a user here fixes that user's slot in every round of games.
     */
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();



    /**
     * Adds one round in score-only mode: one zero-score game per user, stored in the database
     * first and then appended, so the list keeps whole rounds.
     */
    public void addEmptyGames() {
        ArrayList<GameMultiData> games_input = new ArrayList<GameMultiData>();
        String emptyPins="---------------------";

        for (int i = 0; i < users.size(); i++) {
            // Game time in whole seconds, not milliseconds.
            long curDate = System.currentTimeMillis() / 1000;

            GameMultiData sd = new GameMultiData(-1, curDate, emptyPins, 0, 0, 0, settings.scoringSystem);
            sd.openTotal = 0;
            sd.spareTotal = 0;
            sd.maxTotal = 0;
            sd.splitMask = emptyPins;
            sd.totalPins = 0;
            sd.team = users.get(i);
            // baseScore keeps the score without handicap, so a later edit or rule change can
            // reapply the handicap.
            sd.baseScore = sd.score;

            SettingData mSetting = users.get(i).settings;
            // With handicap enabled and hcp 15, a new empty game starts with score 15 and
            // baseScore 0.
            if (mSetting.hcpEnabled) sd.score += mSetting.hcp;
            games_input.add(sd);
        }
        GameStore.insertAll(context, games_input);

        for(GameMultiData g : games_input) {
            games.add(g);
        }
        // Regroups the games per user and writes the new summaries before the list is redrawn.
        saveAndRefresh();
        gameAdapter.notifyDataSetChanged();
        logGames("Add_score_only");
    }

    public void confirmDeleteGame(final int position) {
        // Integer division gives the round number: with 2 users, position 5 is in round 5/2+1 = 3.
        int game_number = position / users.size() + 1;
        String strDeleteGame = String.format(getString(R.string.DELETE_GAME), game_number);

        new AlertDialog.Builder(
                context).setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(strDeleteGame)
                .setPositiveButton(getString(R.string.YES),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the whole round that contains the pressed row, not only
                                // that one game.
                                deleteGame(position);
                            }
                        })
                .setNegativeButton(getString(R.string.NO),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setCancelable(false).show();
    }

    /**
     * Must run after setContentView, because findViewById needs the inflated layout.
     */
    public void initViews() {
        gameListView = findViewById(R.id.lv);
        userListView = findViewById(R.id.lv_user);
        userLayout = findViewById(R.id.ll_user);
        historyStatLayout = findViewById(R.id.ll_hist_stat_cmp);
        historyButton = findViewById(R.id.ibtn_history);
        statButton = findViewById(R.id.ibtn_stat);
        compareButton = findViewById(R.id.ibtn_compare);

        historyButton.setOnClickListener(this);
        statButton.setOnClickListener(this);
        compareButton.setOnClickListener(this);
    }

    public void startAddScore() {
        Log.d(logTag, "OnAddScorePin: ");
        // Score-only input needs no second screen; a new round is added here directly.
        if (settings.isScoreOnlyInput()) {
            addEmptyGames();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("GlobalSetting", settings);
        bundle.putParcelableArrayList("sel_userList", users);
        bundle.putBoolean("bAddMode", true);
        // -1 asks the receiver to append after the last game rather than edit a round.
        bundle.putInt("startIdx", -1);      //  start from end of list

        bundle.putParcelableArrayList("whole_gameList", games);
        if (settings.isFrameInput()) {
            //  normal score mode
            bundle.putBoolean("bPinMode", false);
            Intent in = new Intent(context, Activity_multi_score_pin.class);
            in.putExtras(bundle);
            startActivityForResult(in, requestCodeScore);
        } else if (settings.isPinInput()) {
            //  pin mode
            bundle.putBoolean("bPinMode", true);

            // The count of full rounds is the zero-based index of the new round: 6 games with 2
            // users gives 3, the fourth game.
            bundle.putInt("g_gameIndex", games.size() / users.size());               //  latest game number for receiver

            Intent in = new Intent(context, Activity_multi_score_pin.class);
            in.putExtras(bundle);
            startActivityForResult(in, requestCodePin);
        }
    }

    public void saveAndExit() {
        Log.d(logTag, "Saving...  ");

        // If no game was entered, the summary rows created for the users are removed so that no
        // empty sessions remain.
        if (games.size() == 0) {
            //  no game entered, delete the empty summaries of the users
            for (UserTeamData u : users) {
                // Each user's summary row is found by the id in that user's own settings.
                BowlingDbUtil.deleteRowById(context, "summary", u.settings.id);
                Log.d(logTag, "Delete empty mult_gameList, summary_id=" + u.settings.id);
            }
            finish();
        } else {
            showExitDialog();
        }
    }


    @SuppressWarnings("unchecked")
    public void restoreState(Bundle savedInstanceState) {
        Log.v(logTag, "Activity_multi_main : Restore from bundle...");
        // These keys must match those written in onSaveInstanceState, or the lists come back null.
        games = savedInstanceState.getParcelableArrayList("mult_gameList");
        users = savedInstanceState.getParcelableArrayList("sel_userList");
        settings = (SettingData) savedInstanceState.getParcelable("m_golbal_setting");
    }

    public void handleBackKey() {
        // The back key goes through the same path as the Done menu item.
        saveAndExit();
    }

    /**
     * Yes closes the screen; No only dismisses the dialog and keeps the games on screen.
     */
    public void showExitDialog() {
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        String strMessage = getString(R.string.EXIT_INPUT_GAME);
        alert.setTitle(getString(R.string.MESSAGE));
        alert.setIcon(R.drawable.ic_launcher);
        alert.setMessage(strMessage);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.NO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Splits the flat list back into per-user lists by stride. With 2 users and 6 games, user 0
     * gets indices 0, 2 and 4 and user 1 gets 1, 3 and 5. Each user's settings then summarize
     * those games.
     */
    public void refreshGameList() {
        //  update settings.games and GUI adapter
        //  let userAdapter update display

        // update setting , user1 gets A,C,E, user2 gets B,D,F
        int total_count = games.size();
        int user_count = users.size();

        for (int i = 0; i < users.size(); i++) {
            UserTeamData user = users.get(i);
            ArrayList<GameMultiData> game = new ArrayList<GameMultiData>();

            //  assign every user_count'th element to each user
            for (int idx = i; idx < total_count; idx += user_count) {
                game.add(games.get(idx));
            }

            user.settings.summarizeMultiGames(game);
        }
        userAdapter.notifyDataSetChanged();
        gameAdapter.reloadBalls();
        gameAdapter.notifyDataSetChanged();
    }

    public void deleteGame(int position) {
        // Index of the first game in the round: with 3 users, position 7 gives 7 - 7 % 3 = 6, so
        // the round is indices 6 to 8.
        int start_pos = position - position % users.size();

        //  remove from database
        for (int i = users.size() - 1; i >= 0; i--) {
            GameMultiData g = games.get(i + start_pos);
            // Both the game row and its pin rows are deleted by the game id, so no pin data is
            // left without its game.
            BowlingDbUtil.deleteRowByCondition(context, "game", "id=" + g.gameId);
            BowlingDbUtil.deleteRowByCondition(context, "pin", "game_id=" + g.gameId);
            games.remove(i + start_pos);
        }

        gameAdapter.notifyDataSetChanged();
        saveAndRefresh();
        logGames("deleteGameData");
    }

    public void logGames(String tag) {
        for (int i = 0; i < games.size(); i++) {
            GameMultiData g = games.get(i);
            // Dumps every game with its list index, id, score and owner, for tracing the
            // interleaved order after each change.
            Log.d(logTag, tag + " idx=" + i + ", game_id=" + g.gameId + ", score" + g.score + ", user_id=" + g.team.teamId);
        }
    }

    /**
     * Edits the round that holds the pressed row: score-only mode edits just that game in a
     * dialog, while the other modes send the whole round to the entry screen.
     */
    public void startEditScore(int position) {
        Log.d(logTag, "edit_multi_score: ");

        if (settings.isScoreOnlyInput()) {
            showEditScoreDialog(position);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("GlobalSetting", settings);
        bundle.putParcelableArrayList("sel_userList", users);
        bundle.putBoolean("bAddMode", false);               //   edit mode
        bundle.putParcelableArrayList("whole_gameList", games);

        ArrayList<GameMultiData> listg = new ArrayList<GameMultiData>();
        // Same round start as in deleteGame, so sel_gameList holds exactly one game per user in
        // user order.
        int start_pos = position - position % users.size();

        for (int i = start_pos; i < start_pos + users.size(); i++) {
            GameMultiData g = games.get(i);
            listg.add(g);
        }
        bundle.putInt("startIdx", start_pos);                   //  index of the first game of the selected row
        bundle.putParcelableArrayList("sel_gameList", listg);
        // The pressed position itself is sent too, separate from the round start.
        bundle.putInt("lv_pos", position);

        if (settings.isFrameInput()) {
            //  normal score mode
            bundle.putBoolean("bPinMode", false);

            Intent in = new Intent(this, Activity_multi_score_pin.class);
            in.putExtras(bundle);

            startActivityForResult(in, requestCodeScore);
        } else {
            //  pin mode
            bundle.putBoolean("bPinMode", true);
            // Round index for the pin screen: with 2 users, position 5 edits round 2 (zero-based).
            bundle.putInt("g_gameIndex", position / users.size());              //   index for editing game
            Intent in = new Intent(this, Activity_multi_score_pin.class);
            in.putExtras(bundle);
            startActivityForResult(in, requestCodePin);
        }
    }

    // score update from the edit dialog
    public void updateScore(int score, int position) {
        GameMultiData newRecord = games.get(position);
        // The owner is found from the slot in the round: position 5 with 2 users belongs to user
        // 1.
        int user_idx = position % users.size();
        UserTeamData user = users.get(user_idx);

        newRecord.baseScore = score;
        // Base 180 with handicap enabled and hcp 20 gives score 200; with handicap disabled it
        // stays 180.
        newRecord.score = newRecord.baseScore + (user.settings.hcpEnabled ? user.settings.hcp : 0);
        newRecord.encodeRecord();
        games.set(position, newRecord);

        ArrayList<GameMultiData> list = new ArrayList<GameMultiData>();
        list.add(newRecord);
        // Only the one changed game is written back, as a one-element list.
        GameStore.updateAll(context, list);
        gameAdapter.notifyDataSetChanged();
        saveAndRefresh();
        logGames("edit_score_handler");
    }

    public void showEditScoreDialog(final int itemIdx) {
        GameMultiData g = games.get(itemIdx);

        final ScoreInputDialog dialog = new ScoreInputDialog();
        // The list index is handed to the dialog and read back through getListPosition, so the
        // result updates the game that was pressed.
        dialog.setup(context, this, getString(R.string.EDIT), "", getString(R.string.OK), getString(R.string.CANCEL), 0, g.baseScore, itemIdx);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String data, int result) {
                // Any result other than positive leaves the game unchanged.
                if (result == ScoreInputDialog.positiveResult) {
                    updateScore(dialog.getScore(),dialog.getListPosition());
                }
            }
        });
    }

    public void openCompare() {
        Intent in = new Intent(context, Activity_compare_tab.class);
        startActivity(in);
    }

    // handle back key
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the back key on key-down, so the activity never closes through the default back
        // handling and the exit check in saveAndExit always runs.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            handleBackKey();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void openHistory() {
        Intent in = new Intent(context, Activity_History_cursor.class);
        startActivity(in);
    }

    public void openStat() {
        Intent in = new Intent(context, Activity_stat_tab.class);
        startActivity(in);
    }

    public void saveAndRefresh() {
        // Summaries are recomputed in memory first, so the database update writes the fresh
        // totals.
        refreshGameList();

        SummaryDatabase.updateSummaryFast(context, users);
    }


    //   apply setting change due to user scoring rule change
    public void applySettingChange(SettingData mNewSetting, SettingData mSettingOrg, int user_idx) {
        // With no games there is nothing to rescore, and the summary is not rewritten either.
        if (games.size() == 0) return;
        //  update games with new scoring rule
        mNewSetting.update_handicap(mSettingOrg);
        // Rescores only this user's games, found by the stride of users.size() from user_idx,
        // using the old and new settings.
        GameMultiData.updateHcpScores(mSettingOrg, mNewSetting, games, user_idx, users.size());
        GameStore.updateScores(context, games);

        //  update summary
        mNewSetting.userId = users.get(user_idx).teamId;    // updateSummary writes it as USER_ID
        SummaryDatabase.updateSummary(context, mNewSetting);
        gameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bundle bundle;
        Log.d(logTag, "Activity_multi_main : onActivityResult: ");
        // Frame and pin entry both return the full updated game and user lists; 1002 returns a
        // user's changed scoring settings; 1004 returns a note for one game.
        switch (requestCode) {
            case requestCodeScore:
            case requestCodePin:
                if (resultCode != RESULT_OK) return;
                if (data != null) {
                    bundle = data.getExtras();
                    //   retrieve updated list
                    games = bundle
                            .getParcelableArrayList("multGameList");
                    gameAdapter.setGames(games);
                    gameAdapter.notifyDataSetChanged();

                    users = bundle.getParcelableArrayList("sel_userList");
                    userAdapter.setUsers(users);
                    userAdapter.notifyDataSetChanged();
                }
                break;
            case 1002:             //  from user setting scoring rule change
                if (resultCode != RESULT_OK) return;
                if (data != null) {
                    bundle = data.getExtras();
                    UserTeamData mUser = bundle.getParcelable("user");
                    int user_idx = bundle.getInt("userIdx");
                    // The user is replaced before applySettingChange, which reads this entry's
                    // teamId for the summary.
                    users.set(user_idx, mUser);
                    SettingData mSettingOrg = bundle.getParcelable("settingOrg");
                    applySettingChange(mUser.settings, mSettingOrg, user_idx);
                }
                break;
            case 1004: {
                if (resultCode != RESULT_OK) return;
                bundle = data.getExtras();
                if (bundle != null) {
                    // gameIndex is an index into the flat games list, so the note attaches to one
                    // game, not to a whole round.
                    int index = bundle.getInt("gameIndex");
                    String strNote = bundle.getString("strNote");
                    GameMultiData g = games.get(index);
                    g.note = strNote;
                    games.set(index, g);

                    // update database
                    ArrayList<GameMultiData> list = new ArrayList<GameMultiData>();
                    list.add(g);
                    GameStore.updateAll(context, list);
                }
                gameAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The three buttons open other screens without passing any data from this one.
        if (v == historyButton) {
            openHistory();
        }
        if (v == statButton) {
            openStat();
        }
        if (v == compareButton) {
            openCompare();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_multi_main2 : onCreate: ");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi_main2);

        // Screens under 7 inches, for example 6.5, are locked to portrait; larger screens may
        // rotate.
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Cancelled stays the result unless something later sets another.
        setResult(RESULT_CANCELED);
        initViews();
        setTitle(getString(R.string.GAME));
        // A saved bundle takes priority, so a recreated activity keeps its games; a fresh start
        // has no games and takes settings and users from the launching intent.
        if (null != savedInstanceState) {
            restoreState(savedInstanceState);
        } else {
            // get from activity bundle
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                settings = bundle.getParcelable("GlobalSetting");
                users = bundle.getParcelableArrayList("sel_userList");
            }
        }

        // Settings must be set by this point, from either the saved state or the intent extras.
        getSupportActionBar().setSubtitle(settings.activity.name);

        gameAdapter = new GameListAdapter(context, this, 0, settings, games, users.size(), users);
        gameListView.setAdapter(gameAdapter);

        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startEditScore(position);
            }
        });
        gameListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDeleteGame(position);
                return true;
            }
        });

        //  number of users affect the height of user list
        int user_pixel_height = getResources().getDimensionPixelSize(R.dimen.dim_user_40dp) * users.size();
        Log.d(logTag, "total pixel=" + user_pixel_height);
        ViewGroup.LayoutParams lp = userLayout.getLayoutParams();
        lp.height = user_pixel_height;
        userLayout.setLayoutParams(lp);

        userAdapter = new UserTeamAdapter(context, 0, users);
        userListView.setAdapter(userAdapter);

        //  show or hide history, stat, compare buttons by activity input setting
        if (settings.isScoreOnlyInput()) {
            PreferenceData prefData = new PreferenceData(context);
            boolean bshow = prefData.isShowStatWhenInput();
            historyStatLayout.setVisibility(bshow ? View.VISIBLE : View.GONE);
        } else {
            historyStatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        if (id == R.id.menu_add) {
            // Add and Done share the same paths as the rest of the screen: a new round, or the
            // exit check.
            startAddScore();
        } else if (id == R.id.menu_done) {
            saveAndExit();
        } else
            return super.onOptionsItemSelected(item);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Summaries and pin images are rebuilt each time the screen returns to the front,
        // including after the entry screen closes.
        refreshGameList();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_multi_main : onSaveInstanceState: ");
        super.onSaveInstanceState(savedInstanceState);
        // Stores the same lists under the keys that restoreState reads back.
        savedInstanceState.putParcelableArrayList("mult_gameList", games);
        savedInstanceState.putParcelableArrayList("sel_userList", users);
        savedInstanceState.putParcelable("m_golbal_setting", settings);
    }
}
