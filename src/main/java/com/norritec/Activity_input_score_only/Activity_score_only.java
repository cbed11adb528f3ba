/*
 * Runs the screen where one user enters a bowling series as plain game scores, one number per
 * game, against the series held in `setting`. Games are read from the game table by the series id
 * in `onCreate` and on every `onResume`, and shown through `GameListAdapter`. A tap edits a game,
 * a long press deletes one, and the menu adds a game. Each add or edit recomputes the summary,
 * deletes and rewrites every game row of the series, then reloads the list. Setting edits come
 * back through `onActivityResult` and rewrite the handicap and scores. The back key and the done
 * item both exit through a confirmation that reports `RESULT_OK`.
 */
package com.norritec.Activity_input_score_only;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.bowling.stats.Rounding;

import com.norritec.Activity_ball_speed.Activity_ball_speed;
import com.norritec.Activity_compare.Activity_compare_tab;
import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_setting_edit.Activity_setting_edit_ex2;
import com.norritec.Activity_stat.Activity_stat_tab;
import com.norritec.data.GameData;
import com.norritec.data.HcpData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.bowling.BowlingDbUtil;
import app.bowling.GameTable;
import app.bowling.HcpStore;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;
import app.bowling.util.AndroidVersion;
import score.GameListAdapter;
import score.ScoreInputDialog;
import dialogs.ResultListener;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the history, stat and compare buttons, which `initViews`
 * wires up and `onClick` tells apart by reference.
 */
public class Activity_score_only extends MyLangCompat implements View.OnClickListener {
    Myapp app;
    Context context = this;

    final String logTag = "bowlapp";
    /**
     * Replaced, not just changed, by `loadGames` and `restoreState`, so each new list must be
     * handed to the adapter with `setGames`; otherwise the adapter keeps showing the old one.
     */
    public ArrayList<GameData> games = new ArrayList<GameData>();            //array list containing gamedata
    /**
     * The series being entered; its `id` selects the game rows. It comes from the "setting" extra
     * on first start, from saved state, or from "ReturnSummary" after editing.
     */
    SettingData setting; // settings
    long userId;  // user_id

    GameListAdapter adapter;        //adapter for listview

    /**
     * Request code checked in `onActivityResult` to recognise the return from the setting editor.
     */
    final int REQUEST_SETTING = 1000;

    //Textview
    TextView summaryText;           //Textview for summary info (Average)
    TextView totalText;				//Textview for total info 

    ListView listView;              //Listview for game list


    //widgets
    LinearLayout histStatLayout;
    ImageButton historyButton, statButton, compareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_only);
        // Portrait is forced only when the version helper reports a version below 7.0.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.SCORE));
        initViews();

        // Any exit that does not pass through `clearAndFinish` leaves the caller with
        // `RESULT_CANCELED`.
        setResult(RESULT_CANCELED);

        app = (Myapp) getApplication();

        // The adapter starts on the empty initial list because `setting` is not known yet; it is
        // rebound with `setGames` once games are loaded.
        adapter = new GameListAdapter(context, games);
        listView.setAdapter(adapter);

        // On recreation `setting`, `userId` and the list come from the bundle; on a first start
        // they come from the launching intent's extras.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            adapter.notifyDataSetChanged();
        } else //first load
        {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                setting = bundle.getParcelable("setting");
                userId = bundle.getLong("user_id");
                // The user id is copied into the setting and its team id, so later summary saves
                // carry the user this screen was opened for.
                setting.userId = userId;
                setting.team.teamId = userId;
                Log.d(logTag, "Activity_score_only : onCreate: user_id=" + userId);
            }
        }

        //setup listView onLongPressListener
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                Log.v(logTag, "long press position=" + position);
                confirmDelete(position);
                // Returning true consumes the long press so the item click, which opens the edit
                // dialog, does not also fire.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                editGame(position);
            }
        });

        // Games are read from the database even after a restore, so stored rows replace the
        // bundled list.
        games = GameTable.loadGamesBySummary(context, setting.id);
        adapter.setGames(games);
        adapter.notifyDataSetChanged();
        refreshViews();
    }

    private void initViews() {
        summaryText = findViewById(R.id.tv_summary);
        listView = findViewById(R.id.listView1);
        totalText = findViewById(R.id.tv_summary2);

        histStatLayout = findViewById(R.id.ll_hist_stat_cmp);
        historyButton = findViewById(R.id.ibtn_history);
        statButton = findViewById(R.id.ibtn_stat);
        compareButton = findViewById(R.id.ibtn_compare);

        historyButton.setOnClickListener(this);
        statButton.setOnClickListener(this);
        compareButton.setOnClickListener(this);

        PreferenceData pref = new PreferenceData(context);
        // The preference decides whether the history/stat/compare row shows; `GONE` also frees its
        // space.
        int vis = pref.isShowStatWhenInput() ? View.VISIBLE : View.GONE;
        histStatLayout.setVisibility(vis);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate the menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_input_score_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle action when menu selected
        switch (item.getItemId()) {
            case R.id.menu_add:
                addScore();
                break;
            case R.id.menu_edit:
                editSetting(context);
                break;
            case R.id.menu_done:
                confirmExit();              //exit
                break;
            case R.id.menu_ball_speed:
                Intent intent = new Intent(context, Activity_ball_speed.class);
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // True marks every listed menu item as handled here.
        return true;
    }

    //Save all instance variables to bundle object to save current state
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Application-wide state is saved into the same bundle, and `restoreState` reads it back
        // first.
        app.saveState(bundle);

        bundle.putParcelable("setting", setting);       //Save summary data
        bundle.putLong("user_id", userId);

        //Save gamelist 
        bundle.putParcelableArrayList("m_gameList", games);

    }

    //Restore instance variables and Summary data 
    public void restoreState(Bundle savedInstanceState) {
        app.restoreState(savedInstanceState);
        Log.v(logTag, "Restore from bundle : gameList.size()=" + games.size());
        setting = savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
        // Keys here must match those written in `onSaveInstanceState`.
        games = savedInstanceState.getParcelableArrayList("m_gameList");      //restore game list
    }

    //Refresh onscreen window (summary part) 
    public void refreshViews() {
        //update caption (user name)
        String user_name = UserDatabase.getUserName(context, userId);
        TextView tv_username = findViewById(R.id.tv_user);
        // The handicap text from the setting follows the user name in the caption.
        tv_username.setText(user_name + "  " + setting.hcpText());

        //load user icon
        CircleImageView iv_userpic = findViewById(R.id.iv_icon);
        Bitmap bm = UserDatabase.loadThumbnailById(context, userId);
        iv_userpic.setImageBitmap(bm);

        int i, game_num, total_game;
        total_game = games.size();
        String game_str = getString(R.string.GAME);
        String score_str = getString(R.string.SCORE);
        String avg_str = getString(R.string.AVG);

        //update summary view (no. of games and average)
        if (total_game == 0) {
            summaryText.setText(String.format("%s : 0   %s : 0", game_str, avg_str));
        }

        //calculate average
        game_num = games.size();
        // Sums each game's `score` field, which for games saved here already includes the handicap
        // when it is enabled.
        int sum = 0;
        for (i = 0; i < game_num; i++) {
            GameData gamedata = games.get(i);
            sum += gamedata.score;
        }

        if (game_num != 0) {
            // The division is done in double so the fraction reaches `Rounding.roundToInt`, whose
            // rounding is chosen by `app.isRoundUp()`; e.g. 180+195+200 = 575 over 3 games gives
            // 191.67 before rounding.
            int avg = Rounding.roundToInt(sum / (double) game_num, app.isRoundUp());
            summaryText.setText(String.format("%s : %d   %s : %d", game_str, game_num, avg_str, avg)); //show avg/total game
        } else {
            summaryText.setText(String.format("%s : %d   %s : 0", game_str, game_num, avg_str));
        }


        //Total text view
        StringBuilder sb = new StringBuilder();
        // Shows `seriesTotal` held in `setting`, which `summarizeGames` recomputes on every save
        // and delete.
        sb.append(String.format("%s  %s : %d", setting.hcpLabel(), getString(R.string.TOTAL), setting.seriesTotal));
        totalText.setText(sb);

    }

    //long click menu
    public void confirmDelete(final int position) {
        // The message shows the game number counted from 1, so list position 0 appears as game 1.
        final String message = String.format(getString(R.string.DELETE_GAME), position + 1);
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_launcher)
                        .setMessage(message)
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

    // Confirm exit save and exit
    public void confirmExit() {
        showExitDialog();
    }

    //menu : add_score: show input dialog
    public void addScore() {
        final ScoreInputDialog dialog = new ScoreInputDialog();
        // Add mode passes -1 in the last two slots, where `editGame` passes the current pin total
        // and the list position.
        dialog.setup(context, this, getString(R.string.ADD), "",
                getString(R.string.OK), getString(R.string.CANCEL), 0, -1, -1);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int resultCode) {
                // Only a positive result saves; cancelling leaves the list and database untouched.
                if (resultCode == ScoreInputDialog.positiveResult) {
                    saveNewScore(dialog.getScore());
                }
            }
        });
    }

    // menu : edit_setting
    public void editSetting(Context ctx) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedSummary", setting);
        Intent intent = new Intent(ctx, Activity_setting_edit_ex2.class);
        intent.putExtras(bundle);
        // The edited setting returns to `onActivityResult` under `REQUEST_SETTING`.
        startActivityForResult(intent, REQUEST_SETTING);
    }

    //add a new game with the given score and save it
    public void saveNewScore(int num) {
        Log.d(logTag, "add_score_handler: " + num);
        // A new game has id -1 because it has no database row yet; the time is Unix seconds.
        GameData gameData = new GameData(-1, setting.id, System.currentTimeMillis() / 1000L, "---------------------", num, 0, 0);
        gameData.userId = userId;

        gameData.pinTotal = num;
        // `pinTotal` keeps the raw entry and `score` adds the handicap when enabled: entry 170
        // with handicap 20 gives `pinTotal` 170 and score 190, or 170 when the handicap is off.
        gameData.score = num + (setting.hcpEnabled ? setting.hcp : 0);
        gameData.computeFirstBallTotal();

        // The game is appended and shown at once. `saveToDb` then rewrites the rows and reloads,
        // so the list ends up holding the stored copy.
        games.add(gameData);
        adapter.notifyDataSetChanged();
        refreshViews();
        saveToDb();
    }

    //exit dialog box
    public void showExitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        String message = getString(R.string.EXIT_INPUT_GAME);
        dialog.setTitle(getString(R.string.MESSAGE));
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.YES), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int i) {
                // Yes leaves through `clearAndFinish`, which reports `RESULT_OK`; No only closes
                // the dialog.
                clearAndFinish();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.NO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //delete game data from arraylist and database
    public void deleteGame(int listview_pos) {
        int id;
        GameData gd;

        //get game struct gd
        gd = games.get(listview_pos);
        id = gd.id;
        // The row is removed by the game's database id, and the same position is then removed from
        // the list. Unlike add and edit, the other game rows are not rewritten; only the summary
        // is updated.
        BowlingDbUtil.deleteRowByCondition(context, "game", "id=" + id);
        Log.d(logTag, "deleteGameData: by id =" + id);

        games.remove(listview_pos);
        adapter.notifyDataSetChanged();

        saveSummary();

        refreshViews();
    }

    //set a new score for the game at the given list position and save it
    public void editScore(int score, int listview_pos) {
        Log.d(logTag, "edit_score_handler: " + score + ",listview_pos=" + listview_pos);
        GameData gameData;
        gameData = games.get(listview_pos);
        gameData.score = score;
        gameData.pinTotal = score;
        // Applies the same rule as `saveNewScore`: score is the entry plus the handicap when
        // enabled, and `pinTotal` is the raw entry.
        gameData.score = score + (setting.hcpEnabled ? setting.hcp : 0);
        gameData.computeFirstBallTotal();

        // The object was already changed in place; setting it back keeps the list consistent
        // before the adapter refresh.
        games.set(listview_pos, gameData);
        adapter.notifyDataSetChanged();
        refreshViews();
        saveToDb();
    }

    //Cancel input game, clear data and exit
    public void clearAndFinish() {
        // Clears only the in-memory list; games already saved stay in the database.
        games.clear();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    //--------------------------------------------------------------
    // Setting edit result handler
    // @input setting_org: original settings before editing
    // @input new_setting: settings after editing
    //--------------------------------------------------------------
    public void saveSettingChanges(SettingData setting_org, SettingData new_setting) {
        // save the handicap of this user: insert if none exists, else update it
        HcpData newHcp = setting.toHcpData();
        newHcp.userId = userId;
        if (BowlingDbUtil.getRowCount(context, "bowling.db", "hcp", "user_id=" + userId) == 0) {
            HcpStore.insert(context, newHcp);
        } else {
            HcpData oldHcp = HcpStore.findByUserId(context, userId);
            newHcp.dbId = oldHcp.dbId;
            HcpStore.update(context, newHcp);
        }

        // With no games the method stops after the handicap, so the summary row is not rewritten
        // here.
        if (games.size() == 0) return;

        new_setting.update_handicap(setting_org);
        String where = "where summary_id=" + new_setting.id;
        // The `where` string carries its own "where" keyword. Games of this series are queried and
        // adjusted with the old and new settings before being written back ahead of the summary
        // row.
        ArrayList<GameData> scoreList = GameTable.queryGames(context, where, "", "", "", false);
        GameData.applyPositionOffset(setting_org, new_setting, scoreList);

        //update game table
        GameTable.updateScores(context, scoreList);

        //update summary table
        SummaryDatabase.updateSummary(context, new_setting);
        refreshViews();
    }

    //--------------------------------------------------------------
    //load the games of this summary from the database and display them
    //--------------------------------------------------------------
    public void loadGames() {
        // Also replaces the list object, so `setGames` keeps the adapter and this class on the
        // same list that later adds and removes change.
        games = GameTable.loadGamesBySummary(context, setting.id);
        adapter.setGames(games);
        adapter.notifyDataSetChanged();
        refreshViews();
    }

    public void saveToDb() {
        // Recomputes totals from the current list, stamps the user and updates the bracket before
        // anything is written.
        setting.summarizeGames(context, games);
        Log.d(logTag, "save_end_to_db: pintotal=" + setting.pinTotal + ", totalscore=" + setting.seriesTotal);
        setting.userId = userId;
        setting.updateBracket();

        // Every game row of the series is deleted before `saveSeries` writes the summary and the
        // current list. `loadGames` then rereads it, so the list holds the rows as stored.
        BowlingDbUtil.deleteRowByCondition(context, "game", "summary_id=" + setting.id);
        SummaryDatabase.saveSeries(context, setting, games);
        loadGames();
    }

    //--------------------------------------------------------------
    // Edit the selected game data in the listview. 
    //   The score of the game is shown in the score dialog. User can edit and save.
    //--------------------------------------------------------------
    public void editGame(final int listview_pos) {
        GameData gd = games.get(listview_pos);
        final ScoreInputDialog dialog = new ScoreInputDialog();
        dialog.setup(context, this, getString(R.string.EDIT), "",
                getString(R.string.OK), getString(R.string.CANCEL), 0, gd.pinTotal, listview_pos);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int resultCode) {
                if (resultCode == ScoreInputDialog.positiveResult) {
                    editScore(dialog.getScore(), dialog.getListPosition());
                }
            }
        });
    }

    //--------------------------------------------------------------
    // Function:        save_summary
    // Description:     update setting summary from the game list
    // Parameters:      none
    // Returned Value:    none
    //--------------------------------------------------------------
    public void saveSummary() {
        // Used after a delete. Unlike `saveToDb`, it neither rewrites game rows nor calls
        // `updateBracket`; it only updates the summary row.
        setting.summarizeGames(context, games);
        setting.userId = userId;
        SummaryDatabase.updateSummary(context, setting);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the setting editor is handled; other results, or a result with no
        // extras, are ignored.
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            setting = bundle.getParcelable("ReturnSummary");
            SettingData setting_org = bundle.getParcelable("setting_org");
            saveSettingChanges(setting_org, setting);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == historyButton) openHistory();
        if (view == statButton) openStats();
        if (view == compareButton) openCompare();
    }

    public void openCompare() {
        Intent intent = new Intent(context, Activity_compare_tab.class);
        startActivity(intent);
    }

    public void openHistory() {
        Intent intent = new Intent(context, Activity_History_cursor.class);
        startActivity(intent);
    }

    public void openStats() {
        Intent intent = new Intent(context, Activity_stat_tab.class);
        startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Capture back button
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A back-key press is consumed and routed to the exit dialog, so the screen only
            // closes through Yes; all other keys and actions go to the default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                confirmExit();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so changes made in other screens appear. This also runs right
        // after `onCreate`, so the games are read twice at start.
        loadGames();
    }
}
