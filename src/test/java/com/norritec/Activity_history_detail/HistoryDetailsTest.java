/*
 * Robolectric tests of the detail screen for one session. setUp stores Ann with a two-game session
 * and opens the screen with the session and the bowler as extras. One test reads the frame scores
 * from the game rows, deletes the second game, and checks that the stored summary and pin rows
 * shrink with it. The other presses the score-sheet button, reads the HTML file whose URL is
 * passed on, and checks that the sheet screen loads that same URL.
 */
package com.norritec.Activity_history_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import app.bowling.BowlingDbUtil;
import app.bowling.HistoryFixture;
import app.bowling.SummaryDatabase;

@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsTest {
    Myapp app;
    SettingData session;
    Activity_historyDetails a;
    ListView games;

    @Before
    public void setUp() {
        app = (Myapp) RuntimeEnvironment.getApplication();
        HistoryFixture.schema();
        UserTeamData ann = new UserTeamData();
        ann.teamName = "Ann";
        ann.teamId = HistoryFixture.bowler(app, "Ann");
        session = HistoryFixture.session(app, ann.teamId, System.currentTimeMillis(), HistoryFixture.GAME_90, HistoryFixture.GAME_300);
        Intent intent = new Intent(app, Activity_historyDetails.class);
        intent.putExtra("SelectedSummary", session);
        intent.putExtra("user", ann);
        a = Robolectric.buildActivity(Activity_historyDetails.class, intent).setup().get();
        games = a.findViewById(R.id.listView1);
        // Creates the row views so getChildAt returns them.
        shadowOf(games).populateItems();
    }

    @Test
    public void showsTheGamesWithTheirFramesAndDeletingOneUpdatesTheTotals() {
        assertEquals(2, games.getAdapter().getCount());
        View second = games.getChildAt(1);
        // Row 1 is the 300 game: frame 1 already shows its running total of 30, and frame 10 shows
        // the final 300.
        assertEquals("30", ((TextView) second.findViewById(R.id.tv_frame_score1)).getText().toString());
        assertEquals("300", ((TextView) second.findViewById(R.id.tv_frame_score10)).getText().toString());

        // A long press on the row asks to delete that game; OK confirms it, and the looper drain
        // lets the update finish.
        games.getOnItemLongClickListener().onItemLongClick(games, second, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, games.getAdapter().getCount());
        SettingData saved = SummaryDatabase.getSummaryById(app, session.id);
        // Only the 90 game remains, so the count, total and max all drop to it, and 10 pin rows
        // are left.
        assertEquals(1, saved.gameCount);
        assertEquals(90, saved.seriesTotal);
        assertEquals(90, saved.maxScore);
        assertEquals(10, BowlingDbUtil.getRowCount(app, "bowling.db", "pin", "id>0"));
    }

    @Test
    public void theScoreSheetIsWrittenAsHtmlAndShown() throws Exception {
        a.findViewById(R.id.ibtn_history_sheet).performClick();
        Intent shown = shadowOf(a).getNextStartedActivity();
        String url = shown.getStringExtra("strHtml");
        String html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), "UTF-8");
        assertTrue(html.contains("Ann"));
        assertTrue(html.contains(a.getString(R.string.BOWL_SCORE_SHEET)));

        Activity_score_sheet sheet = Robolectric.buildActivity(Activity_score_sheet.class, shown).setup().get();
        // The sheet screen loads the very URL it was given.
        assertEquals(url, shadowOf((WebView) sheet.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
