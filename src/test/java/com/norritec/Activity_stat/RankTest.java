/*
 * Builds stat sessions for two bowlers and checks the ranking screen for the current bowler,
 * single games first and then whole series. Ann's first session holds games of 90, 300 and 190,
 * for a series of 580; her second holds three games of 90, for 270. Bob's 300 never appears
 * because only currentUserId's games are ranked. The export is triggered by calling
 * onActivityResult directly with the chosen path.
 */
package com.norritec.Activity_stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.data.UserTeamData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.bowling.StatsFixture;
import app.export.ExportFolder;

@RunWith(RobolectricTestRunner.class)
public class RankTest {
    @Rule
    public ExportFolder exportFolder = new ExportFolder();

    /**
     * Renders a row through the adapter and reads its score text.
     */
    static String score(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_score)).getText().toString();
    }

    @Test
    public void ranksTheBowlersGamesAndSeriesHighestFirst() throws Exception {
        Myapp app = StatsFixture.database();
        long ann = StatsFixture.bowler(app, "Ann");
        long bob = StatsFixture.bowler(app, "Bob");
        long now = System.currentTimeMillis();
        StatsFixture.session(app, ann, 1, now, "", StatsFixture.game(ann, "90909090909090909090"),
                StatsFixture.game(ann, "XXXXXXXXXXXX"), StatsFixture.game(ann, "9/9/9/9/9/9/9/9/9/9/9"));
        String open = "90909090909090909090";
        StatsFixture.session(app, ann, 1, now, "", StatsFixture.game(ann, open), StatsFixture.game(ann, open), StatsFixture.game(ann, open));
        StatsFixture.session(app, bob, 1, now, "", StatsFixture.game(bob, "XXXXXXXXXXXX"));
        // Ranking follows the application's current bowler, so Ann must be set before the screen
        // opens.
        app.currentUserId = ann;

        Activity_rank a = Robolectric.buildActivity(Activity_rank.class).setup().get();
        // The main looper is idled so that any loading posted while the screen was built finishes
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listView1);
        // Six games for Ann, listed highest first: 300, 190, then the 90s.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("300", score(list, 0));
        assertEquals("190", score(list, 1));
        assertEquals("90", score(list, 2));
        // the bowler spinner's selected item comes from the list it shows
        assertEquals("Ann", ((UserTeamData) ((Spinner) a.findViewById(R.id.spinner_user)).getSelectedItem()).teamName);

        ((Spinner) a.findViewById(R.id.spinner_series)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("580", score(list, 0));
        assertEquals("270", score(list, 1));

        // The file picker's answer writes the ranking: UTF-16LE with its byte order mark, one row per series.
        File out = new File(app.getExportDir(), "rank.csv");
        // 2001 is the request code the screen expects for the picker answer; FILENAME carries the
        // full output path.
        a.onActivityResult(2001, Activity.RESULT_OK, new Intent().putExtra("FILENAME", out.getPath()));
        byte[] bytes = Files.readAllBytes(out.toPath());
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xFE, bytes[1]);
        String text = new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
        // Each series row begins with its rank and its total, separated by tabs.
        assertTrue(text, text.contains("1\t580\t"));
        assertTrue(text, text.contains("2\t270\t"));
    }
}
