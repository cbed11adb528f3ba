/*
 * Shows one bowling session (its summary fields, its player and its list of games) and lets the
 * user edit, delete, annotate, share and print it. The summary and player arrive in the intent, or
 * in the saved-instance bundle after recreation. onResume then reloads the summary by id and its
 * games from the database, so changes made in any screen started from here appear on return.
 * Results from the summary editor, the game note editor and the frame note screen come back
 * through onActivityResult, which writes them to the database before that reload. Long-pressing a
 * game deletes it after a confirmation. The score sheet is an HTML file written to the app's temp
 * folder next to a copied stylesheet.
 */
package com.norritec.Activity_history_detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.Activity_frame_note.Activity_frame_note;
import com.norritec.Activity_history_Details_achieve.Activity_historyDetails_achieve;
import com.norritec.Activity_input2_single_pin.Activity_pin2;
import com.norritec.Activity_input2_single_score.Activity_score2;
import com.norritec.Activity_input_score_only.Activity_score_only;
import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_setting_edit.Activity_setting_edit_ex2;
import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.bowling.BowlingDbUtil;
import app.bowling.GameTable;
import app.bowling.PinTableDao;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;
import app.bowling.adapter.NoteDialog;
import app.bowling.adapter.ReportBuilder;
import app.bowling.adapter.ScoreListAdapter;
import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;
import app.bowling.util.FileUtil;
import app.bowling.util.FileUtils;
import dialogs.ResultListener;

import java.io.File;
import java.util.ArrayList;

public class Activity_historyDetails extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    TextView dateView, locationView, ballView, noteView, summaryView, laneView, userView;
    TextView activityView, oilView, shoeView, summary2View;
    ImageButton scoreSheetButton, achieveButton;
    ListView gameList;
    UserTeamData userTeam;
    Myapp app;
    String TAG = "Bowling";
    ArrayList<GameData> games = new ArrayList<>();
    ScoreListAdapter adapter;

    SettingData summary = new SettingData();
    /**
     * Request codes for the screens started from here. onActivityResult matches them by their
     * literal values 1000 to 1005. The note editor uses 1004, which has no named field.
     */
    final int requestEditSummary = 1000;
    final int requestEditSetting = 1001;
    final int requestScore2 = 1002;
    final int requestScoreOnly = 1003;
    final int requestFrameNote = 1005;


    private void findViews() {
        dateView = (TextView) findViewById(R.id.tv_date);
        locationView = (TextView) findViewById(R.id.tv_location);
        noteView = (TextView) findViewById(R.id.tv_note);
        summaryView = (TextView) findViewById(R.id.tv_summary);
        gameList = (ListView) findViewById(R.id.listView1);
        ballView = (TextView) findViewById(R.id.tv_ball);
        laneView = (TextView) findViewById(R.id.tv_lane);
        userView = (TextView) findViewById(R.id.tv_user);
        activityView = (TextView) findViewById(R.id.tv_activity);

        scoreSheetButton = (ImageButton) findViewById(R.id.ibtn_history_sheet);
        scoreSheetButton.setOnClickListener(this);

        oilView = (TextView) findViewById(R.id.tv_oil);
        summary2View = (TextView) findViewById(R.id.tv_summary2);
        shoeView = (TextView) findViewById(R.id.tv_shoe);

        achieveButton = (ImageButton) findViewById(R.id.ibtn_arhieve);
        achieveButton.setOnClickListener(this);
    }

    /**
     * Asks before deleting the game at a list position. The label is one-based, so position 0 is
     * shown as "#1". The dialog cannot be dismissed outside its buttons, and only YES leads to
     * deleteGame.
     */
    public void confirmDeleteGame(int selpos) {
        final GameData g = games.get(selpos);
        String s = String.format(getString(R.string.DELETE_FILE), "#" + (selpos + 1));
        s += "\r\n";
        s += "\r\n";

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.DELETE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(s)
                .setPositiveButton(this.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        deleteGame(selpos);
                    }
                })
                .setNegativeButton(this.getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Opens the summary editor with the current summary. Its result arrives as request 1000 and is
     * applied by applyEditedSummary.
     */
    public void editSummary(Context context) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedSummary", summary);
        Intent intent = new Intent(context, Activity_setting_edit_ex2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestEditSummary);
    }

    /**
     * Picks the input screen from the summary's input mode: score-only, pin-by-pin, or otherwise
     * the frame screen. The pin and frame paths first load this session's games into the shared
     * app.gameList, each with a different loader; the score-only path loads nothing. Each screen
     * gets the summary under "setting" and the team id under "user_id". Each is started without a
     * result, so its changes are picked up by the reload in onResume.
     */
    public void editGame() {
        if (summary.isScoreOnlyInput()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("setting", summary);
            bundle.putLong("user_id", userTeam.teamId);
            Intent intent = new Intent(context, Activity_score_only.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (summary.isPinInput()) {
            app.gameList = GameTable.loadGamesBySummaryWithFlag(context, summary.id, true);

            Bundle bundle = new Bundle();
            bundle.putParcelable("setting", summary);
            bundle.putLong("user_id", userTeam.teamId);
            Intent intent = new Intent(context, Activity_pin2.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            String where_sql = " where summary_id=" + summary.id;
            app.gameList = GameTable.queryGames(context, where_sql, "", "", "", true);

            Bundle bundle = new Bundle();
            bundle.putParcelable("setting", summary);
            bundle.putLong("user_id", userTeam.teamId);
            Intent intent = new Intent(context, Activity_score2.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Restores the app-wide state first, then the fields that onSaveInstanceState stored under the
     * same keys. The saved summary key is "selectedSummary", which is a different key from the
     * intent's "SelectedSummary".
     */
    public void restoreState(Bundle savedInstanceState) {
        /* 1. restore instance state */
        app.restoreState(savedInstanceState);

        Log.d(TAG, "Activity_historyDetails : Restore_state: ");
        games = savedInstanceState.getParcelableArrayList("gameList");
        summary = savedInstanceState.getParcelable("selectedSummary");
        userTeam = savedInstanceState.getParcelable("user");
    }

    /**
     * Copies the summary and player into the header views and redraws the game list. It reads
     * summary, userTeam and adapter, so these must already be set, as onCreate does.
     */
    public void refreshViews() {
        CircleImageView imageView = findViewById(R.id.iv_icon);
        imageView.setImageBitmap(UserDatabase.loadThumbnail(context, userTeam));

        dateView.setText(summary.formatDateString(context, this));

        locationView.setText(summary.location.locationName);
        noteView.setText(summary.note);
        summaryView.setText(summary.formatSummary(context, app.isRoundUp()));
        ballView.setText(summary.ball.name);
        laneView.setText(summary.lane);
        userView.setText(userTeam.teamName);
        activityView.setText(summary.activity.name);

        Log.v("bowlapp",String.format("Min score = %d",summary.minScore));

        oilView.setText(summary.oil.oilName);
        shoeView.setText(summary.shoe.brand);

        // For a seriesTotal of 612, this line ends in the TOTAL string followed by " : 612". The
        // handicap text and the no-tap label come first, separated by two spaces.
        summary2View.setText(String.format("%s  %s  %s : %d", summary.hcpText(),summary.noTapLabel(context), this.getString(R.string.TOTAL), summary.seriesTotal));

        adapter.refreshBalls();
        adapter.notifyDataSetChanged();

        //  Achievement button
        if ((summary.bracket == 0) && (summary.encodedScores == 0)) {
            // The achievements button is hidden only when bracket and encodedScores are both 0. A
            // nonzero value in either one shows the button.
            achieveButton.setVisibility(View.GONE);
        } else {
            achieveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes and recreates the temp folder, then copies each listed asset from the
     * "webview_print" asset folder into it and registers each copy with the media scanner. Because
     * it wipes the whole folder, it must run before the score sheet HTML is written there.
     */
    public void prepareWebviewAssets() {
        //  Delete the old output folder
        File fn = new File(app.getTempFolder());
        FileUtils.deleteRecursive(fn);

        //  recreate the folder
        FileUtils.createDir(app.getTempFolder());

        // Each name here serves as both the asset name under "webview_print/" and the file name in
        // the temp folder.
        String[] html_src_files = {"bowl.css"};

        for (int i = 0; i < html_src_files.length; i++) {
            String asset_file = "webview_print/" + html_src_files[i];

            //	1. copy 'asset file' -> 'output folder'
            String target_file = app.getTempFolder() + "/" + html_src_files[i];
            FileUtil.copyAssetToFile(context, asset_file, target_file);

            //	2.  Add to media db
            FileUtil.scanMediaFiles(context, new String[]{target_file, target_file});
        }
    }

    /**
     * Order matters here. Pin rows are removed by summary_id and game_id, then the game row by
     * id. The game then leaves the list before the summary totals are rebuilt from the
     * remaining games and saved.
     */
    public void deleteGame(int pos) {
        GameData g = games.get(pos);

        Log.v("bowlapp", String.format("delete_game_handler() - summary_id=%d, game_id=%d", summary.id, g.id));

        //  delete pins
        String where_clause = String.format(" summary_id=%d AND game_id=%d", summary.id, g.id);
        // For summary 7 and game 31, the condition is " summary_id=7 AND game_id=31".
        BowlingDbUtil.deleteRowByCondition(context, "pin", where_clause);

        //  delete game row
        BowlingDbUtil.deleteRowById(context, "game", g.id);
        // Removing the game from the list before summarizeGames keeps it out of the recalculated
        // totals.
        games.remove(pos);

        //  update table summary
        summary.summarizeGames(context, games);
        SummaryDatabase.updateSummary(context, summary);
        // Runs after the summary is saved, so the header shows the new totals.
        refreshViews();

        // The list is handed to the adapter explicitly. onResume makes the same call after it
        // replaces the list object.
        adapter.setGames(games);
        adapter.notifyDataSetChanged();

    }

    /**
     * Opens the note editor for one game, sending its index and current comment. The editor's
     * result returns as request 1004 with the same keys, and the index selects which game gets
     * updated.
     */
    public void editNote(int gameIndex) {
        GameData g = games.get(gameIndex);
        Bundle bundle = new Bundle();
        bundle.putInt("gameIndex", gameIndex);
        bundle.putString("strNote", g.comment);
        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1004);
    }

    /**
     * The report text is copied to the clipboard and also offered to other apps as plain text
     * through a chooser.
     */
    public void shareSummary() {
        String shareText = summary.buildReport(context, this, games, app.isRoundUp());
        FileUtil.copyToClipboard(context, shareText);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getResources().getText(R.string.SHARE)));
    }

    /**
     * Applies an edited summary to the stored data. update_handicap is called on the new summary
     * with the original one. The session's games are then reloaded from the database, adjusted by
     * GameData.applyPositionOffset using both the old and new summaries, and their scores are
     * written back. The new summary row is saved last.
     */
    public void applyEditedSummary(SettingData summary_org, SettingData summary_new) {
        summary_new.update_handicap(summary_org);

        String where_sql = "where summary_id=" + summary_new.id;
        ArrayList<GameData> g_list = GameTable.queryGames(this, where_sql, "", "", "", false);

        GameData.applyPositionOffset(summary_org, summary_new, g_list);  // update score
        GameTable.updateScores(this, g_list);

        SummaryDatabase.updateSummary(context, summary_new);
    }

    /**
     * Opens the note dialog for a game, and the listener is attached after show. An OK result
     * changes nothing here, while an edit result opens the full note editor for the same index.
     */
    public void showGameMenu(int gameIndex) {
        GameData g = games.get(gameIndex);

        NoteDialog dialog = new NoteDialog();
        dialog.init(context, this, this.getString(R.string.NOTE), g.comment, gameIndex);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String msg, int errcode) {
                if (errcode == NoteDialog.okResult) {
                } else if (errcode == NoteDialog.editResult) {
                    editNote(gameIndex);
                }
            }
        });
    }

    /* =================================================================================
     *    Event
     *    =================================================================================*/

    /* ---------------------------- ActivityResult Event -------------------------------------- */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 writes the edited summary and its games to the database, while 1001 to 1003
        // only replace the in-memory summary. onResume runs after this handler and reloads the
        // summary by id, so the screen ends up showing the stored version.
        switch (requestCode) {
            case (1000):        //  Activity edit summary
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The summary is replaced before applyEditedSummary runs, so the reload in
                        // onResume uses the returned summary's id.
                        summary = extras.getParcelable("ReturnSummary");
                        SettingData summary_org = extras.getParcelable("setting_org");
                        applyEditedSummary(summary_org, summary);
                    }
                }
                break;
            case (1001):        //  Activity edit history
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        summary = extras.getParcelable("ReturnSummary");
                    }
                }
                break;
            case (1002):        //  Activity Input2
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        summary = extras.getParcelable("ReturnSummary");
                    }
                }
                break;
            case (1003):        //  Activity Input only
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        summary = extras.getParcelable("ReturnSummary");
                    }
                }
                break;
            case (1004):        //  Activity input note game
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "Activity_historyDetails : onActivityResult: ");
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // getInt returns 0 when the key is absent, in which case the first game
                        // would be the one updated.
                        int gameIndex = extras.getInt("gameIndex");
                        String s = extras.getString("strNote");

                        GameData g = games.get(gameIndex);
                        g.comment = s;
                        games.set(gameIndex, g);
                        // The comment is saved with the summary id and the game, and the in-memory
                        // list entry is updated as well.
                        GameTable.updateGame(this, summary.id, g);
                    }
                }
                break;
            case (1005):        //  Activity frame note
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Uses the same index convention as the note result. The index was sent as
                        // "gameIndex" when the item click handler opened the frame note screen.
                        int gameIndex = extras.getInt("gameIndex");

                        GameData g = games.get(gameIndex);

                        // The returned pins replace the game's pins. Both the game row and the pin
                        // table (keyed by summary id and game id) are updated.
                        g.pins = extras.getParcelableArrayList("return_FramePinDataArray");
                        g.comment = extras.getString("strNote");

                        //  update
                        games.set(gameIndex, g);
                        GameTable.updateGame(this, summary.id, g);


                        //  update pin table
                        PinTableDao.updatePinsByIds(this, summary.id, g.id, g.pins);
                    }
                }
                break;
        }
    }

    /* ------------------------------------- Button Event ------------------------------------------*/
    public void onBtnAchieve_click(View v) {
        // Achievements require the full version. Otherwise a dialog with the handicap limit
        // message is shown and nothing is started.
        if (app.isFullVersion() == false) {
            DialogHelper.showUltraDialog(context, this, getString(R.string.HANDICAP_LIMIT));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedSummary", summary);
        Intent intent = new Intent(context, Activity_historyDetails_achieve.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /* ---------------------------- Event handler  -------------------------------------- */
    @Override
    public void onClick(View v) {
        // The buttons are matched by identity against the fields that findViews sets.
        if (v == scoreSheetButton) {
            onScoreSheet_Click(v);
        }
        if (v == achieveButton) {
            onBtnAchieve_click(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details);
        if (AndroidVersion.getVersion(this) >= 7.0) ;
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (Myapp) getApplication();
        setTitle(getString(R.string.HISTORY_DETAILS));
        findViews();

        // Set before loading. If neither saved state nor intent extras supply a summary, -1 is the
        // id that onResume looks up.
        summary.id = -1;
        // After recreation, the saved bundle takes precedence over the intent extras.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                summary = extras.getParcelable("SelectedSummary");
                userTeam = extras.getParcelable("user");
            }
        }

        // The adapter is created with the initially empty games list, and onResume fills it
        // through setGames.
        adapter = new ScoreListAdapter(context, this, summary, games);
        gameList.setAdapter(adapter);

        gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GameData g = games.get(i);
                // Games with an empty score ignore taps.
                if (g.isEmptyScore() == true) {
                    return;
                }

                // In frame-input sessions a tap opens the note dialog, and in pin-input sessions
                // it opens the frame note screen with the game's pins. In any other mode a tap
                // does nothing.
                if (summary.isFrameInput()) {
                    showGameMenu(i);
                } else if (summary.isPinInput()) {
                    //  Pass pins to Activity_frame_note for editing
                    Bundle bundle = new Bundle();
                    // The index is sent twice, as "gameIndex" and "g_gameIndex". The edited pins
                    // return as request 1005, whose handler reads "gameIndex".
                    bundle.putBoolean("fromInput", false);
                    bundle.putParcelableArrayList("FramePinDataArray", g.pins);
                    bundle.putLong("user_id", userTeam.teamId);
                    bundle.putInt("gameIndex", i);
                    bundle.putString("strNote", g.comment);
                    bundle.putInt("g_gameIndex", i);

                    Intent intent = new Intent(context, Activity_frame_note.class);
                    intent.putExtras(bundle);

                    startActivityForResult(intent, requestFrameNote);

                }
            }
        });

        gameList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the tap handler does not also run for
                // the same touch.
                confirmDeleteGame(position);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_edit:
                editSummary(context);
                return true;
            case R.id.menu_edit_game:
                editGame();
                return true;
            case R.id.menu_share:
                shareSummary();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the summary from the database by id each time the screen shows, so changes
        // written by the edit and input screens appear. refreshViews follows, so the header uses
        // the fresh values.
        summary = SummaryDatabase.getSummaryById(this, summary.id);
        refreshViews();

        //  update game list
        games.clear();
        // The old list has just been cleared and is now replaced by a fresh query for this
        // session. The adapter is handed the new list below.
        String where_sql = "where summary_id=" + summary.id;
        games = GameTable.queryGames(context, where_sql, "", "", "", true);

        Log.d(TAG, "Activity_historyDetails : onResume:");
        // Logs each game's pins under the tags "B0", "B1" and so on.
        for (int i = 0; i < games.size(); i++) {
            GameData g = games.get(i);
            g.logPins("B" + i);
        }
        Log.v(TAG, "gamelist count = " + games.size());

        adapter.setGames(games);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // App-wide state is saved alongside this screen's fields, and restoreState reads back the
        // same keys.
        app.saveState(savedInstanceState);
        savedInstanceState.putParcelableArrayList("gameList", games);
        savedInstanceState.putParcelable("selectedSummary", summary);
        savedInstanceState.putParcelable("user", userTeam);
    }

    /**
     * Order matters here: prepareWebviewAssets empties the temp folder, so the HTML must be
     * written after it. The stylesheet copied by that call ends up in the same folder as tmp.htm.
     */
    public void onScoreSheet_Click(View v) {
        Log.d(TAG, "onScoreSheet_Click : ");
        prepareWebviewAssets();

        String destFn = app.getTempFolder() + "/tmp.htm";

        ReportBuilder b = new ReportBuilder();
        String html_result = b.buildHtml(
                context,
                app,
                this,
                userTeam,
                summary,
                games);

        FileUtil.writeTextFile(context, destFn, html_result);

        FileUtil.scanMediaFiles(context, new String[]{destFn, destFn});

        Bundle bundle = new Bundle();
        bundle.putBoolean("bAssetFile", false);
        // The viewer receives a file URL built from the temp folder path plus "/tmp.htm", with
        // bAssetFile set to false.
        bundle.putString("strHtml", "file://" + destFn);
        Intent intent = new Intent(context, Activity_score_sheet.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
