/*
 * Shows the games of one bowling series for one user as a list, with pin-by-pin entry, and lets
 * the user add, edit and delete games and edit the series settings. The games live in app.gameList
 * on the shared Myapp object. onResume refills that list from the game table for setting.id, the
 * adapter draws it, and refreshSummary works out the game count, average and series total shown
 * above it. Adding and editing open Activity_pin2_add_modify_new for a result, and any setting it
 * returns replaces the local one. Deletes and setting edits write to the database through the
 * bowling helpers and then recompute the summary, while Back and the done item both ask before
 * emptying the list and finishing with RESULT_OK.
 */
package com.norritec.Activity_input2_single_pin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.bowling.stats.FrameSummary;
import app.bowling.stats.Rounding;

import app.bowling.BowlingDbUtil;
import app.bowling.GameTable;
import app.bowling.HcpStore;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;
import app.bowling.util.AndroidVersion;
import app.scoring.ui.ScoreListAdapter;

import com.norritec.Activity_pin_setting.Activity_pin_setting;
import com.norritec.Activity_setting_edit.Activity_setting_edit_ex2;
import com.norritec.data.GameData;
import com.norritec.data.HcpData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Activity_pin2 extends MyLangCompat {
    /**
     * Keeps a reference to the activity so the anonymous listeners and the helper calls can pass a
     * Context without writing Activity_pin2.this.
     */
    Context context = this;
    final String TAG = "bowlapp";
    ListView gameListView;
    ScoreListAdapter gameAdapter;
    TextView summaryText;
    TextView summaryText2;
    /**
     * Series being viewed. It comes from the launching intent or the saved bundle, is sent to the
     * add/edit and settings screens, and is replaced by the copies they return; its id selects
     * which games are loaded.
     */
    SettingData setting;
    Myapp app;
    /**
     * Owner of the series. It is copied into setting.userId and used to look up the user's name,
     * thumbnail and handicap row.
     */
    long userId;
    ScoreData scoreData;
    /**
     * Kept across recreation only through the instance-state bundle, under the key patternArray.
     */
    ArrayList<String> patternArray = new ArrayList<>();

    /**
     * These are final fields with constant initializers, so Java treats them as constant
     * expressions and onActivityResult can use them, and requestCodeAddGame+1, as case labels. The
     * values are 1001 for setting edits, 1002 for add/edit and 1003 for the note result.
     */
    final int requestCodeBase = 1000;
    final int requestCodeEditSetting = requestCodeBase + 1;
    final int requestCodeAddGame = requestCodeBase + 2;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and would
     * return null before it.
     */
    private void bindViews() {
        summaryText = findViewById(R.id.tv_summary);
        gameListView = findViewById(R.id.listView1);
        summaryText2 = findViewById(R.id.tv_summary2);
    }

    public void confirmDeleteGame(final int position) {
        // Show the game number counting from 1
        String strConfirm = String.format(getString(R.string.DELETE_GAME), position + 1);

        // The dialog cannot be dismissed by tapping outside it, so the user must answer Yes or No,
        // and only Yes reaches deleteGame; for example, list position 2 is shown as game 3.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(strConfirm)
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteGame(position);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false);
        builder.show();
    }

    public void confirmExit() {
        // The Back key and the done menu item both come through here, so the exit prompt is built
        // in one place.
        showExitDialog();
    }

    public void openSettingEdit(Context context) {
        Bundle bundle = new Bundle();
        // The settings editor receives the series under SelectedSummary, and its reply comes back
        // in onActivityResult under requestCodeEditSetting.
        bundle.putParcelable("SelectedSummary", setting);

        Intent intent = new Intent(context, Activity_setting_edit_ex2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCodeEditSetting);
    }

    public void openPinSetting() {
        Intent i = new Intent(context, Activity_pin_setting.class);
        // Started without a request code, so no result is handled when it closes, but onResume
        // still reloads the games on return.
        startActivity(i);
    }

    public void restoreState(Bundle savedInstanceState) {
        // The keys read here must match those written in onSaveInstanceState. app.restoreState
        // runs first, so the shared application state, including the game list, is back before the
        // local fields are read.
        app.restoreState(savedInstanceState);
        Log.v(TAG, "Restore from bundle");
        scoreData = savedInstanceState.getParcelable("scoreData");
        setting = savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
        patternArray = savedInstanceState.getStringArrayList("patternArray");
    }

    public void refreshSummary() {
        int n = app.gameList.size();
        String GAME = getString(R.string.GAME);
        String AVG = getString(R.string.AVG);

        //update user
        TextView tvUser = findViewById(R.id.tv_user);
        // Header text made of the series date and time, the user's name looked up by userId, and
        // then the handicap text and the no-tap label, with CRLF line breaks between the parts.
        tvUser.setText(setting.formatDateTimeString(context, this) + "\r\n" + UserDatabase.getUserName(context, userId) + "\r\n" + setting.hcpText() + "   " + setting.noTapLabel(context));

        CircleImageView ivIcon = findViewById(R.id.iv_icon);
        Bitmap bm = UserDatabase.loadThumbnailById(context, userId);
        ivIcon.setImageBitmap(bm);

        if (n == 0) //n==0, return 0,0
        {
            summaryText.setText(String.format("%s : 0   %s : 0", GAME, AVG));
        }

        //add game and average
        int total = 0;
        // Sums the score of every listed game; scores 180, 200 and 220 give a total of 600 with n
        // equal to 3.
        for (int i = 0; i < n; i++) {
            total = total + app.gameList.get(i).score;
        }
        // The mean is taken in floating point and rounded by Rounding.roundToInt in the mode set
        // by app.isRoundUp(); 600/3 is exactly 200, while 601/3 is 200.33 before rounding.
        int avg = Rounding.roundToInt((double) total / (double) n, app.isRoundUp());
        summaryText.setText(String.format(String.format("%s : %d   %s : %d", GAME, n, AVG, avg)));

        //add total
        String s = String.format("%s  %s : %d", setting.hcpLabel(), getString(R.string.TOTAL), setting.seriesTotal);
        summaryText2.setText(s);
    }

    public void addGame() {

        // Both branches build the same extras: a blank GameData for the series' scoring system,
        // add_mode true with GameIndex -1 to mark a new game, and g_gameIndex set to the list
        // size, so with three games the new one gets index 3.
        if (app.useNewInputScreen()) {
            GameData game = new GameData(setting.scoringSystem);
            Bundle bundle_gamedata = new Bundle();
            bundle_gamedata.putParcelable("setting", setting);
            bundle_gamedata.putLong("user_id", userId);
            bundle_gamedata.putBoolean("add_mode", true);
            bundle_gamedata.putInt("GameIndex", -1);
            bundle_gamedata.putParcelable("GameData", game);
            bundle_gamedata.putInt("g_gameIndex", app.gameList.size());

            // The editor's reply comes back under requestCodeAddGame and is handled in
            // onActivityResult.
            Intent intent = new Intent(context, Activity_pin2_add_modify_new.class);
            intent.putExtras(bundle_gamedata);
            startActivityForResult(intent, requestCodeAddGame);
        } else {
            GameData game = new GameData(setting.scoringSystem);
            Bundle bundle_gamedata = new Bundle();
            bundle_gamedata.putParcelable("setting", setting);
            bundle_gamedata.putLong("user_id", userId);
            bundle_gamedata.putBoolean("add_mode", true);
            bundle_gamedata.putInt("GameIndex", -1);
            bundle_gamedata.putParcelable("GameData", game);
            bundle_gamedata.putInt("g_gameIndex", app.gameList.size());

            Intent intent = new Intent(context, Activity_pin2_add_modify_new.class);
            intent.putExtras(bundle_gamedata);
            startActivityForResult(intent, requestCodeAddGame);
        }
    }

    //Display exit confirmation
    public void showExitDialog() {
        // The dialog is created here and shown later, so the final local lets the No handler
        // dismiss this same dialog.
        final AlertDialog builder = new AlertDialog.Builder(Activity_pin2.this).create();
        String strMessage = getString(R.string.EXIT_INPUT_GAME);

        builder.setTitle(getString(R.string.MESSAGE));
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(strMessage);

        builder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.YES), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes goes through clearAndFinish, so the shared list is emptied and RESULT_OK is
                // set before the screen closes.
                clearAndFinish();
            }
        });
        builder.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.NO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    public void deleteGame(int position) {
        // The database rows are found by game.id rather than by the list position.
        GameData game = (GameData) app.gameList.get(position);
        BowlingDbUtil.deleteRowByCondition(context, "game", "id=" + game.id);
        // Pin rows point to their game through game_id, so both tables are cleared for that id
        // before the entry is removed from memory.
        BowlingDbUtil.deleteRowByCondition(context, "pin", "game_id=" + game.id);
        Log.d(TAG, "deleteGameData: by id =" + game.id);

        // The order matters: the entry leaves app.gameList before saveSetting recomputes the
        // series from that list and refreshSummary redraws the totals.
        app.gameList.remove(position);
        gameAdapter.notifyDataSetChanged();
        saveSetting();
        refreshSummary();
    }

    public void clearAndFinish() {
        // app.gameList belongs to the application object and outlives this screen, so it is
        // emptied before leaving; RESULT_OK replaces the canceled result set in onCreate.
        app.gameList.clear();
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void editGame(GameData game, int gameIndex) {
        Bundle bundle_gamedata = new Bundle();
        // Gives the game a new scoreCode string and the pin copy from copyPins before the game is
        // parceled for the editor.
        game.scoreCode = new String(game.scoreCode);
        game.pins = game.copyPins();
        bundle_gamedata.putParcelable("setting", setting);
        bundle_gamedata.putLong("user_id", userId);
        bundle_gamedata.putBoolean("add_mode", false);
        // add_mode false, with GameIndex and g_gameIndex both equal to the tapped row, tells the
        // editor which existing game it is changing.
        bundle_gamedata.putInt("GameIndex", gameIndex);
        bundle_gamedata.putParcelable("GameData", game);
        bundle_gamedata.putInt("g_gameIndex", gameIndex);

        Intent intent = new Intent(context, Activity_pin2_add_modify_new.class);
        intent.putExtras(bundle_gamedata);
        startActivityForResult(intent, requestCodeAddGame);
    }

    //save setting to database
    public void saveSettingChange(SettingData org, SettingData newset) {
        //save hcp
        HcpData hcp = setting.toHcpData();
        hcp.userId = userId;

        if (BowlingDbUtil.getRowCount(context, "bowling.db", "hcp", "user_id=" + userId) == 0) {
            HcpStore.insert(context, hcp);
        } else {
            hcp.dbId = HcpStore.findByUserId(context, userId).dbId;
            HcpStore.update(context, hcp);
        }

        //no game, dont update
        if (app.gameList.size() == 0) {
            return;
        }

        // The handicap is updated against the old settings. Then the stored games of this series
        // are read back, shifted by applyPositionOffset from the old settings to the new, and
        // written together before the summary itself is saved.
        newset.update_handicap(org);
        //save game score
        String myCondition;
        myCondition = "where summary_id=" + newset.id;
        ArrayList<GameData> db_gamelist = GameTable.queryGames(context, myCondition, "", "", "", false);
        GameData.applyPositionOffset(org, newset, db_gamelist);

        GameTable.updateScores(context, db_gamelist);

        //save summary
        SummaryDatabase.updateSummary(context, newset);
    }

    public void reloadGames() {
        // Load the games of this summary
        String myCondition;

        myCondition = "where summary_id=" + setting.id;
        String myOrderBy = "";
        String myGroupBy = "";
        String myHavingBy = "";

        // Replaces app.gameList with a new list read from the game table, so the adapter has to be
        // notified afterwards for the ListView to draw the new entries.
        app.gameList = GameTable.queryGames(this, myCondition, myOrderBy, myGroupBy, myHavingBy, true);

        // reloadBalls and setSettings update what the adapter draws for each row before
        // notifyDataSetChanged triggers the redraw.
        gameAdapter.reloadBalls();
        gameAdapter.setSettings(setting);
        gameAdapter.notifyDataSetChanged();
        refreshSummary();
    }

    public void saveSetting() {
        // summarizeGames runs over the current list first, so the totals used on the next line
        // reflect it.
        setting.summarizeGames(context, app.gameList);
        setting.userId = userId;
        // The handicap is added once per game, and only when hcpEnabled is set; baseTotal 600,
        // gameCount 3 and hcp 20 give 660, or 600 with the handicap off.
        setting.seriesTotal = setting.baseTotal + setting.gameCount * ((setting.hcpEnabled)?setting.hcp:0);
        SummaryDatabase.updateSummary(context, setting);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed, opening the exit prompt instead of closing the
        // screen; every other key, and Back's key-up, goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                confirmExit();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin2);

        // Below Android 7.0, as reported by AndroidVersion, the screen is locked to portrait. On
        // newer versions it can rotate, which recreates the activity and takes the saved-state
        // path below.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        bindViews();

        // 0 equals RESULT_CANCELED, so leaving any way other than clearAndFinish reports a cancel
        // to the caller.
        setResult(0, null);
        setTitle(getString(R.string.PIN));

        app = (Myapp) getApplication();
        // On recreation the saved bundle is used; on a fresh start the intent extras supply the
        // series and user. One of the two must set setting before the adapter and refreshSummary
        // below read it.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            //get setting from Intent
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                setting = (SettingData) extras.getParcelable("setting");
                userId = extras.getLong("user_id");
                Log.d(TAG, "Activity_pin2 : onCreate: user_id=" + userId);
                setting.userId = userId;
                // The team id is set to the user id, and a ScoreData is created for the series'
                // scoring system.
                setting.team.teamId = setting.userId;
                scoreData = new ScoreData(setting.scoringSystem);
            }
        }
        // Adapter for the game list
        gameAdapter = new ScoreListAdapter(context, this, setting);
        gameListView.setAdapter(gameAdapter);
        refreshSummary();

        // A long press asks before deleting, and a plain tap opens the editor for the tapped game
        // by its index in app.gameList.
        gameListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Log.v(TAG, "long press position=" + position);
                confirmDeleteGame(position);
                return true;
            }
        });

        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Log.v(TAG, "pos=" + position);
                GameData game = (GameData) app.gameList.get(position);
                editGame(game, position);
            }
        });

        // Log the score computed for a sample string
        FrameSummary frameSummary = new FrameSummary();
        // Scores a fixed sample string with the series' scoring system and logs the result, which
        // nothing else here uses.
        ScoreData.calcScoreWithResult("X X X X X X X X X X  ", frameSummary, setting.scoringSystem);
        Log.d(TAG, "onCreate: score = " + frameSummary.score);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_input_pin2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // respond to menu item selection
            case R.id.menu_edit:
                openSettingEdit(context);
                return true;
            case R.id.menu_add:
                addGame();
                return true;
            case R.id.menu_done:
                confirmExit();
                return true;
            // menu_seting opens the pin settings screen; the other items edit the series, add a
            // game or ask to exit.
            case R.id.menu_seting:
                openPinSetting();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a started screen returns, onActivityResult runs before onResume, so the list is
        // reloaded from the database after every add or edit.
        reloadGames();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save the user's current game state
        app.saveState(savedInstanceState);
        // Mirrors restoreState key for key, after app.saveState has written the shared application
        // state into the same bundle.
        savedInstanceState.putParcelable("scoreData", scoreData);
        savedInstanceState.putParcelable("setting", setting);
        savedInstanceState.putLong("user_id", userId);
        savedInstanceState.putStringArrayList("patternArray", patternArray);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // The editor returns the new series as ReturnSummary and the previous one as
            // setting_org. The new one becomes setting, and both go to saveSettingChange.
            case requestCodeEditSetting:
                if (resultCode == Activity.RESULT_OK) {
                    //get summary from activity
                    Bundle b = intent.getExtras();
                    if (b != null) {
                        setting = (SettingData) b.getParcelable("ReturnSummary");
                        saveSettingChange((SettingData) b.getParcelable("setting_org"), setting);
                    }
                }
            break;

            case requestCodeAddGame:
                // The add/edit screen may send back an updated setting, and the list itself is
                // read again in onResume.
                if (resultCode == Activity.RESULT_OK) {
                    //get setting from activity
                    if (intent != null && intent.getExtras() != null) {
                        Bundle b = intent.getExtras();
                        setting = b.getParcelable("setting");
                    }
                    gameAdapter.notifyDataSetChanged();
                    refreshSummary();
                }
                break;

            // Code 1003 carries a note for one game: gameIndex picks the entry in app.gameList,
            // strNote becomes its comment, and the game row is rewritten under setting.id.
            case requestCodeAddGame+1:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle b = intent.getExtras();
                    if (b != null) {
                        int gameindex = b.getInt("gameIndex");
                        String notes = b.getString("strNote");

                        // Get the GameData object
                        GameData game = (GameData) app.gameList.get(gameindex);

                        // Update the notes in the GameData object
                        game.comment = notes;

                        // Replace the GameData object in the ArrayList
                        app.gameList.set(gameindex, game);

                        // Update the database
                        GameTable.updateGame(context, setting.id, game);
                    }
                }
            break;
        }
    }
}
