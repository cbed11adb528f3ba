/*
 * Shows the games of one bowling series for one user as a list of entered scores, and lets the
 * user add, edit and delete games and change the series settings. The list is kept in app.gameList
 * on the shared Myapp object. onResume reads it again from the game table for setting.id,
 * ScoreListAdapter draws it, and refreshSummary derives the count, average and series total shown
 * above it. New and edited games go through Activity_score2_add_edit_new, started for a result,
 * and a setting it returns replaces the local one. Deletes and setting edits write to the database
 * and then recompute the summary, and the exit prompt empties the shared list before finishing
 * with RESULT_OK.
 */
package com.norritec.Activity_input2_single_score;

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

import app.bowling.stats.Rounding;

import app.bowling.BowlingDbUtil;
import app.bowling.GameTable;
import app.bowling.HcpStore;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;
import app.bowling.util.AndroidVersion;
import app.scoreview.ScoreListAdapter;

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

public class Activity_score2 extends MyLangCompat {

    /**
     * Saved and restored under the key myArray, so its contents survive recreation of the
     * activity.
     */
    ArrayList<String> savedStrings = new ArrayList<String>();

    /**
     * The activity itself, kept so listeners and helpers can pass a Context without qualifying
     * this.
     */
    Context context = this;
    final String TAG = "bowlapp";
    ListView gameListView;
    ScoreListAdapter gameAdapter;
    TextView summaryText;
    TextView summaryText2;
    /**
     * Series on screen. It comes from the intent or the saved bundle, goes out to the editors, and
     * is replaced when they return a new copy; its id picks the games to load.
     */
    SettingData setting;
    Myapp app;
    ScoreData scoreData;
    /**
     * Owner of the series; it is used for the name, the thumbnail and the handicap lookup, and is
     * copied into setting.userId.
     */
    long userId;

    /**
     * Final fields with constant values, so they count as constant expressions and can be switch
     * labels in onActivityResult; requestCodeAddGame+1 there is 1004.
     */
    final int requestCodeEditSetting = 1002;
    final int requestCodeAddGame = 1003;

    /**
     * Call only after setContentView; before that, findViewById finds nothing in the layout.
     */
    private void bindViews() {
        summaryText = (TextView) findViewById(R.id.tv_summary);
        gameListView = (ListView) findViewById(R.id.listView1);
        summaryText2 = (TextView) findViewById(R.id.tv_summary2);
    }

    public void confirmDeleteGame(final int position) {
        // Show the game number counting from 1
        String strConfirm = String.format(getString(R.string.DELETE_GAME), position + 1);

        // Not cancelable, so the prompt stays until Yes or No is tapped, and only Yes deletes;
        // position 0 shows as game 1.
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
        // Back and the done item both end up in this one prompt.
        showExitDialog();
    }

    public void openSettingEdit(Context context) {
        Bundle bundle = new Bundle();
        // The settings editor reads the series under SelectedSummary, and its answer comes back
        // through requestCodeEditSetting.
        bundle.putParcelable("SelectedSummary", setting);

        Intent intent = new Intent(context, Activity_setting_edit_ex2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCodeEditSetting);
    }

    public void restoreState(Bundle savedInstanceState) {

        // The shared state is restored before the local fields, so app.gameList is filled again in
        // time for the size logged next. The keys must match onSaveInstanceState.
        app.restoreState(savedInstanceState);
        Log.v(TAG, "Activity_score2 : Restore from bundle : gameList.size()=" + app.gameList.size());
        savedStrings = savedInstanceState.getStringArrayList("myArray");
        scoreData = savedInstanceState.getParcelable("scoreData");
        setting = savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
    }


    public void refreshSummary() {
        int n = app.gameList.size();
        String GAME = getString(R.string.GAME);
        String SCORE = getString(R.string.SCORE);
        String AVG = getString(R.string.AVG);

        //update user
        TextView tvUser = (TextView) findViewById(R.id.tv_user);
        // Builds the header from the series date and time, the user's name, the handicap text and
        // the no-tap label, split by CRLF.
        tvUser.setText(setting.formatDateTimeString(context, this) + "\r\n" + UserDatabase.getUserName(context, userId) + "\r\n" + setting.hcpText() + "   " + setting.noTapLabel(context));

        CircleImageView ivIcon = (CircleImageView) findViewById(R.id.iv_icon);
        Bitmap bm = UserDatabase.loadThumbnailById(context, userId);
        ivIcon.setImageBitmap(bm);

        if (n == 0) //n==0, return 0,0
        {
            summaryText.setText(String.format("%s : 0   %s : 0", GAME, AVG));
        }

        //add game and average
        int total = 0;
        // Adds up every listed score; 150, 170 and 190 give a total of 510 over 3 games.
        for (int i = 0; i < n; i++) {
            total = total + app.gameList.get(i).score;
        }
        // The average is computed only when there is at least one game, so dividing by n is never
        // tried with 0. For example, 510/3 gives exactly 170, and the rounding mode comes from
        // app.isRoundUp().
        if (n != 0) {
            int avg = Rounding.roundToInt((double) total / (double) n, app.isRoundUp());
            summaryText.setText(String.format("%s : %d   %s : %d", GAME, n, AVG, avg));
        } else {
            summaryText.setText(String.format("%s : %d   %s : 0", GAME, n, AVG));
        }

        //add total
        String s = String.format("%s  %s : %d", setting.hcpLabel(), getString(R.string.TOTAL), setting.seriesTotal);
        summaryText2.setText(s);
    }

    public void addGame() {

        // Either branch sends a blank GameData for the scoring system with add_mode true and
        // GameIndex -1, which marks the game as new.
        if (app.useNewInputScreen()) {
            GameData game = new GameData(setting.scoringSystem);
            Bundle bundle_gamedata = new Bundle();
            bundle_gamedata.putParcelable("setting", setting);
            bundle_gamedata.putLong("user_id", userId);
            bundle_gamedata.putBoolean("add_mode", true);
            bundle_gamedata.putInt("GameIndex", -1);
            bundle_gamedata.putParcelable("GameData", game);

            // The editor answers under requestCodeAddGame.
            Intent intent = new Intent(context, Activity_score2_add_edit_new.class);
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

            Intent intent = new Intent(context, Activity_score2_add_edit_new.class);
            intent.putExtras(bundle_gamedata);
            startActivityForResult(intent, requestCodeAddGame);
        }
    }

    //Display exit confirmation
    public void showExitDialog() {
        // The dialog is created first and shown at the end, and the final local lets the No button
        // dismiss this same instance.
        final AlertDialog builder = new AlertDialog.Builder(Activity_score2.this).create();
        String strMessage = getString(R.string.EXIT_INPUT_GAME);

        builder.setTitle(getString(R.string.MESSAGE));
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(strMessage);

        builder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.YES), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirming empties the shared list and closes with RESULT_OK.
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
        // The row to delete is located through game.id, not through the list position.
        GameData game = (GameData) app.gameList.get(position);
        BowlingDbUtil.deleteRowByCondition(context, "game", "id=" + game.id);
        Log.d(TAG, "deleteGameData: by id =" + game.id);
        // Pin rows linked through GAME_ID are removed for the same id, so no pins remain without
        // their game.
        BowlingDbUtil.deleteRowByCondition(context, "pin", "GAME_ID=" + game.id);
        // The entry leaves app.gameList before saveSetting summarizes that list again and
        // refreshSummary redraws, so the new totals leave out the deleted game.
        app.gameList.remove(position);
        gameAdapter.notifyDataSetChanged();
        saveSetting();
        refreshSummary();
    }

    public void clearAndFinish() {
        // app.gameList lives on the application object beyond this screen, so it is cleared here;
        // RESULT_OK replaces the result of 0 set in onCreate.
        app.gameList.clear();
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void editGame(GameData game, int gameIndex) {
        Bundle bundle_gamedata = new Bundle();
        // The game is then parceled into the bundle for the editor together with this fresh
        // string.
        game.scoreCode = new String(game.scoreCode);    //deep copy string
        bundle_gamedata.putParcelable("setting", setting);
        bundle_gamedata.putLong("user_id", userId);
        // add_mode false and GameIndex equal to the tapped row identify the existing game to
        // change.
        bundle_gamedata.putBoolean("add_mode", false);
        bundle_gamedata.putInt("GameIndex", gameIndex);
        bundle_gamedata.putParcelable("GameData", game);

        Intent intent = new Intent(context, Activity_score2_add_edit_new.class);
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

        // Applies the handicap change against the old settings, reads the stored games of the
        // series, shifts them from the old to the new settings with applyPositionOffset, and
        // writes them back before saving the summary.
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

        // Swaps in a new list read from the database, which is why the adapter is notified right
        // after.
        app.gameList = GameTable.queryGames(this, myCondition, myOrderBy, myGroupBy, myHavingBy, true);

        // The adapter gets the current setting before redrawing, so the rows use the series'
        // latest values.
        gameAdapter.setSettings(setting);
        gameAdapter.notifyDataSetChanged();
        refreshSummary();
    }

    public void saveSetting() {
        // Summarizes the current list first, so the total used on the next line matches it.
        setting.summarizeGames(context, app.gameList);
        setting.userId = userId;
        // The handicap counts once per game only when enabled; baseTotal 540, gameCount 3 and hcp
        // 15 give 585, or 540 without it.
        setting.seriesTotal = setting.baseTotal + setting.gameCount * (setting.hcpEnabled ? setting.hcp : 0);
        SummaryDatabase.updateSummary(context, setting);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only Back's key-down is taken and turned into the exit prompt; other keys and Back's
        // key-up fall through to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    confirmExit();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score2);

        // Locks the screen to portrait below Android 7.0 as reported by AndroidVersion; above that
        // it may rotate, which recreates the activity through the saved-state branch.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        bindViews();

        setTitle(getString(R.string.SCORE));
        // 0 is RESULT_CANCELED, the reply the caller gets unless clearAndFinish runs.
        setResult(0, null);

        app = (Myapp) getApplication();

        // The saved bundle takes priority on recreation, and otherwise the extras supply the
        // series and user. setting has to be set by one of them before the adapter and
        // refreshSummary below use it.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            //get setting from Intent
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                setting = (SettingData) extras.getParcelable("setting");
                userId = extras.getLong("user_id");
                Log.d(TAG, "Activity_score2 : onCreate: user_id=" + userId);
                setting.userId = userId;
                // The team id mirrors the user id, and a ScoreData is made for the series' scoring
                // system.
                setting.team.teamId = setting.userId;
                scoreData = new ScoreData(setting.scoringSystem);
            }
        }
        // Adapter for the game list
        gameAdapter = new ScoreListAdapter(context, this, setting);
        gameListView.setAdapter(gameAdapter);
        refreshSummary();

        // A long press leads to the delete prompt, and a tap opens the editor for that index in
        // app.gameList.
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
                GameData game = (GameData) app.gameList.get(position);
                editGame(game, position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_score2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // respond to menu item selection
            case R.id.menu_edit:
                // The menu offers editing the series, adding a game and asking to exit; other
                // items go to the default handling.
                openSettingEdit(context);
                return true;
            case R.id.menu_add:
                addGame();
                return true;
            case R.id.menu_done:
                confirmExit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onActivityResult when an editor returns, so every add or edit is followed by
        // a reload from the database.
        reloadGames();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save the user's current game state
        app.saveState(savedInstanceState);
        // Each key here is read back by restoreState, after app.saveState has stored the shared
        // state.
        savedInstanceState.putStringArrayList("myArray", savedStrings);
        savedInstanceState.putParcelable("scoreData", scoreData);
        savedInstanceState.putParcelable("setting", setting);
        savedInstanceState.putLong("user_id", userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case requestCodeEditSetting:
                // The editor returns the new series as ReturnSummary and the old one as
                // setting_org; the new one becomes setting, and both are used to update the stored
                // data.
                if (resultCode == Activity.RESULT_OK) {
                    //get summary from activity
                    Bundle b = intent.getExtras();
                    if (b != null) {
                        setting = (SettingData) b.getParcelable("ReturnSummary");
                        SettingData settingorg = (SettingData) b.getParcelable("setting_org");
                        saveSettingChange(settingorg, setting); //save new setting to database
                    }
                }
                break;

            case requestCodeAddGame:
                // An updated setting from the editor is taken when present, while the rows are
                // refreshed from the database in onResume.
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

            // Code 1004 carries a note: gameIndex selects the game in app.gameList, strNote
            // becomes its comment, and the row is updated under setting.id.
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
