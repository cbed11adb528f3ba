/*
 * Upgrades the bowling SQLite database one schema step at a time, from the oldest detectable
 * layout (4) up to CURRENT_VERSION. DetectVersion works out the current version in one of two
 * ways: it reads a stored version from the build record, or, when there is none, it infers the
 * version from which columns exist. Every migrate method calls DetectVersion first and does
 * nothing unless the result is exactly the version just below its target, so the steps must be
 * called in ascending order. Steps up to v10 move forward only because the columns they add change
 * what DetectVersion finds. From v11 on, each step writes its target version into the build
 * record's frameIndex, which unlocks the next step.
 */
package app.bowling;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import achievement.AchievementUpdater;
import app.bowling.stats.FrameStatus;
import app.bowling.stats.GameRecordRef;
import app.bowling.stats.IntRange;
import com.norritec.data.ActivityData;
import com.norritec.data.BallData;
import com.norritec.data.GameData;
import com.norritec.data.HcpData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.R;

import java.util.ArrayList;

/**
 * The last two digits of each migrateTo16NN name equal the version it writes, so migrateTo1612
 * moves 11 to 12 and migrateTo1630 moves 29 to 30. migrateV10ToV11 creates the first stored
 * version record.
 */
public class DbMigration {

    /**
     * VERSION_29 and VERSION_30 are declared above CURRENT_VERSION because a static initializer
     * cannot refer by simple name to a field declared later in the class.
     */
    public static int VERSION_29 = 29;
    public static int VERSION_30 = 30;
    /**
     * Equals the version written by migrateTo1630, the last step in this class.
     */
    public static int CURRENT_VERSION = VERSION_30;
    public static String LOG_TAG = "bowlapp";
    public static int VERSION_4 = 4;
    public static int VERSION_5 = 5;
    public static int VERSION_6 = 6;
    public static int VERSION_7 = 7;
    public static int VERSION_8 = 8;
    public static int VERSION_9 = 9;
    public static int VERSION_10 = 10;
    public static int VERSION_11 = 11;
    public static int VERSION_12 = 12;
    public static int VERSION_13 = 13;
    public static int VERSION_14 = 14;
    public static int VERSION_15 = 15;
    public static int VERSION_16 = 16;
    public static int VERSION_17 = 17;
    public static int VERSION_18 = 18;
    public static int VERSION_19 = 19;
    public static int VERSION_20 = 20;
    public static int VERSION_21 = 21;
    public static int VERSION_22 = 22;
    public static int VERSION_23 = 23;
    public static int VERSION_24 = 24;
    public static int VERSION_25 = 25;
    public static int VERSION_26 = 26;
    public static int VERSION_27 = 27;
    public static int VERSION_28 = 28;

    /**
     * 給定db filename, return version #
     */
    public static int DetectVersion(Context c, String path) {

        // Fallback for a database that has a game and summary table but none of the marker columns
        // checked below.
        int res = VERSION_4;

        //已有版本記錄則直接回傳
        GameRecordRef gr = BuildTable.loadBuildFrom(c, path);
        // A packedGame other than -1 means a build record exists, and its frameIndex holds the
        // stored version. This is the only path that can report 11 or higher, because no column
        // check below returns anything above 10.
        if (gr.packedGame != -1) {
            return gr.frameIndex;
        }

        //檢查CLEAN_GAME, GAME_NOTE, FRAME_PLAY i.e. v10
        ArrayList<String> cols = BowlingDbUtil.getColumnNamesFromDb(c, path, "game");
        // Counts how many of the three v10 marker columns are present. Column names are compared
        // case-insensitively, so "frame_play" also matches.
        int cnt = 0;
        for (int i = 0; i < cols.size(); i++) {
            String name = cols.get(i);
            if (name.compareToIgnoreCase("FRAME_PLAY") == 0) {
                cnt++;
            }
            if (name.compareToIgnoreCase("CLEAN_GAME") == 0) {
                cnt++;
            }
            if (name.compareToIgnoreCase("GAME_NOTE") == 0) {
                cnt++;
            }
        }
        // All three columns are required; a table with only FRAME_PLAY and CLEAN_GAME falls
        // through to the v9 check. Newer layouts are tested first because migrations only add
        // columns, so a v10 game table also carries the v9 columns and would otherwise be reported
        // as 9.
        if (cnt == 3) {
            return VERSION_10;
        }

        //檢查 FIRST_BALL_TOTAL, SPLIT_STR i.e. v9
        cols = BowlingDbUtil.getColumnNamesFromDb(c, path, "game");
        cnt = 0;
        for (int i = 0; i < cols.size(); i++) {
            String name = cols.get(i);
            if (name.compareToIgnoreCase("FIRST_BALL_TOTAL") == 0) {
                cnt++;
            }
            if (name.compareToIgnoreCase("SPLIT_STR") == 0) {
                cnt++;
            }
        }
        // Both FIRST_BALL_TOTAL and SPLIT_STR must be present, matching the pair that
        // migrateV8ToV9 adds.
        if (cnt == 2) {
            return VERSION_9;
        }

        //檢查 ACTIVITY_ID 這個column
        cols = BowlingDbUtil.getColumnNamesFromDb(c, path, "summary");
        cnt = 0;
        for (int i = 0; i < cols.size(); i++) {
            String name = cols.get(i);
            if (name.compareToIgnoreCase("ACTIVITY_ID") == 0) {
                cnt++;
            }
        }
        if (cnt == 1) {
            return VERSION_8;
        }

        //檢查是否有是score_only 這個column
        cols = BowlingDbUtil.getColumnNamesFromDb(c, path, "summary");
        cnt = 0;
        for (int i = 0; i < cols.size(); i++) {
            String name = cols.get(i);
            if (name.compareToIgnoreCase("SCORE_ONLY") == 0) {
                cnt++;
            }
        }
        // Tested after ACTIVITY_ID, because a v8 summary table still has SCORE_ONLY.
        if (cnt == 1) {
            return VERSION_7;
        }


        //檢查是否有是user_id 這個column
        cols = BowlingDbUtil.getColumnNamesFromDb(c, path, "summary");
        cnt = 0;
        for (int i = 0; i < cols.size(); i++) {
            String name = cols.get(i);
            if (name.compareToIgnoreCase("user_id") == 0) {
                cnt++;
            }
        }
        // USER_ID is the column migrateV5ToV6 adds, so after that step this check reports 6.
        if (cnt == 1) {
            return VERSION_6;
        }


        //檢查是否有 ball_name, lane 這兩個column
        cols = BowlingDbUtil.getColumnNamesFromDb(c, path, "summary");
        cnt = 0;
        for (int i = 0; i < cols.size(); i++) {
            String name = cols.get(i);
            if (name.compareToIgnoreCase("BALL_NAME") == 0) {
                cnt++;
            }
            if (name.compareToIgnoreCase("LANE") == 0) {
                cnt++;
            }
        }
        // BALL_NAME and LANE must both exist; a table with only one of them is treated as version
        // 4.
        if (cnt == 2) {
            return VERSION_5;
        }


        return res;
    }

    /**
     * 1612
     */
    public static void migrateTo1612(Context c, String path) {
        //檢查是否 v11
        int cur_ver = DetectVersion(c, path);

        // An exact match is required, so a database two versions behind is skipped silently.
        // Calling this step again after it has run is a no-op, because the stored version is then
        // 12.
        if (cur_ver != VERSION_11) {
            return;
        }

        Log.v(LOG_TAG, "migration v10_1611 to v1612 start ...");


        // The default fills existing game rows with the same all-dash string that migrateV8ToV9
        // uses for SPLIT_STR.
        BowlingDbUtil.addColumn(c, "game", "ANNOTATE", " TEXT default '---------------------'");
        BowlingDbUtil.addColumn(c, "game", "FOUL", " integer default 0 ");

        // Loads the existing build record and rewrites it with the new version. The version is
        // stored only after the column changes have been issued, so the next step is not unlocked
        // before this step's work is done.
        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_12;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1612:  finish !");
    }

    /**
     * 1613
     */
    public static void migrateTo1613(Context c, String path) {
        //檢查是否 v12
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_12) {
            return;
        }

        Log.v(LOG_TAG, "migration v10_1612 to v1613 start ...");


        // The new column starts at 0 everywhere. The loop below recomputes the real count for
        // every game.
        BowlingDbUtil.addColumn(c, "game", "NON_SPLIT_SPARE_CNT", " integer default 0  ");

        //更新 game的 NON_SPLIT_SPARE_CNT 欄位
        boolean isView = false;
        String orderby = "";
        String limit = "";
        String offset = "";
        // Pages through all games, 100 at a time, using LIMIT/OFFSET. For 250 games the offsets
        // are 0, 100, 200 and 300, and the empty page at 300 ends the loop after three updates.
        int qty = 100;
        long index = 0;
        while (true) {
            limit = "LIMIT " + qty;
            offset = "Offset " + index;
            ArrayList<GameData> results = GameTable.queryGames(c, "", orderby, limit, offset, isView);
            if (results.size() == 0) {
                break;
            }

            for (int i = 0; i < results.size(); i++) {
                GameData g = results.get(i);
                // Computes the count in memory from each loaded game; only this field is written
                // back by updateNonSplitSpareCount.
                g.nonSplitSpares = g.countNonSplitSpares();
                results.set(i, g);
            }
            // Advances the offset by the number of rows actually returned, so a short last page
            // still ends the loop on the next pass.
            index += results.size();
            GameTable.updateNonSplitSpareCount(c, results);
        }


        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_13;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1613:  finish !");
    }

    /**
     * 1614
     */
    public static void migrateTo1614(Context c, String path) {
        //檢查是否 v13
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_13) {
            return;
        }

        Log.v(LOG_TAG, "migration v10_1613 to v1614 start ...");


        // Same paging pattern as migrateTo1613, but filling the frame-based count through
        // countNonSplitSpareChances and updateNonSplitSpareFrameCount.
        BowlingDbUtil.addColumn(c, "game", "NON_SPLIT_SPARE_FRAME_CNT", " integer default 0  ");

        //更新 game的 NON_SPLIT_SPARE_FRAME_CNT 欄位
        boolean isView = false;
        String orderby = "";
        String limit = "";
        String offset = "";
        int qty = 100;
        long index = 0;
        while (true) {
            limit = "LIMIT " + qty;
            offset = "Offset " + index;
            ArrayList<GameData> results = GameTable.queryGames(c, "", orderby, limit, offset, isView);
            if (results.size() == 0) {
                break;
            }

            for (int i = 0; i < results.size(); i++) {
                GameData g = results.get(i);
                g.nonSplitSpareChances = g.countNonSplitSpareChances();
                results.set(i, g);
            }
            index += results.size();
            GameTable.updateNonSplitSpareFrameCount(c, results);
        }


        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_14;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1614:  finish !");
    }

    public static void migrateTo1615(Context c, String path) {
        //檢查是否 v14
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_14) {
            return;
        }

        Log.v(LOG_TAG, "migration v10_1614 to v1615 start ...");

        // Existing summaries get OIL_ID -1, which no table row is given here.
        BowlingDbUtil.addColumn(c, "summary", "OIL_ID", " integer default -1  ");
        // The oil table is created in the same step that adds the summary column that refers to
        // it, so both appear together at version 15.
        OilDao.createTable(c);

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_15;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1615:  finish !");
    }

    /**
     * 1616 release
     */
    public static void migrateTo1616(Context c, String path) {
//檢查是否 v15
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_15) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1616 start ...");

        // Existing users get RIGHT_HAND 1. migrateV10ToV11 writes users without this column
        // because it does not exist until this step.
        BowlingDbUtil.addColumn(c, "user", "RIGHT_HAND", " integer default 1  ");
        BowlingDbUtil.addColumn(c, "pin", "NOTE", " text default ''  ");
        BowlingDbUtil.addColumn(c, "pin", "TARGET1", " integer default -1  ");
        BowlingDbUtil.addColumn(c, "pin", "STAND1", " integer default -1  ");
        BowlingDbUtil.addColumn(c, "pin", "TARGET2", " integer default -1   ");
        BowlingDbUtil.addColumn(c, "pin", "STAND2", " integer default -1   ");
        BowlingDbUtil.addColumn(c, "pin", "TARGET3", " integer default -1   ");
        BowlingDbUtil.addColumn(c, "pin", "STAND3", " integer default -1   ");

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_16;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1616:  finish !");
    }

    /**
     * 1617
     */
    public static void migrateTo1617(Context c, String path) {
//檢查是否 v16
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_16) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1617 start ...");

        // Per the existing comment, the summary must have BALL_ID before the ball ids are written
        // back into it further down.
        BowlingDbUtil.addColumn(c, "summary", "BALL_ID", " integer default -1  ");       //要確保有此column
        BowlingDbUtil.addColumn(c, "pin", "BALL1_ID", " integer default -1  ");
        BowlingDbUtil.addColumn(c, "pin", "BALL2_ID", " integer default -1  ");
        BowlingDbUtil.addColumn(c, "pin", "BALL3_ID", " integer default -1   ");
        // The ball table must exist before insertBalls fills it from the names found in summaries.
        BallTable.createBallTable(c);

        //從summary抓出全部ball names, 再format成 BallData
        ArrayList<String> ball_names = SummaryDatabase.getBallNames(c, "bowling.db");
        ArrayList<BallData> balls = new ArrayList<BallData>();
        for (int i = 0; i < ball_names.size(); i++) {
            BallData b = new BallData(ball_names.get(i));
            balls.add(b);
        }
        // The same balls list is used below by findIdByName, so each summary's ball id is looked
        // up in memory instead of being reread from the ball table.
        BallTable.insertBalls(c, "bowling.db", balls);


        //更新 summary's ball_id
        String where = "";
        String orderby = " order by STARTTIME desc";
        String limit = "";
        String offset = "";
        // Summaries are paged 10 at a time, newest STARTTIME first. The offset advances by the
        // page size returned until a page comes back empty.
        int qty = 10;
        long index = 0;
        ArrayList<SettingData> summaries = new ArrayList<SettingData>();
        while (true) {
            limit = "limit " + qty;
            offset = "offset " + index;
            summaries = SummaryDatabase.fetchSummaries(c, "bowling.db", where, orderby, limit, offset);

            if (summaries.size() == 0) {
                break;
            }

            //find ball_id by ball name
            for (int i = 0; i < summaries.size(); i++) {
                SettingData s = summaries.get(i);
                // Resolves each summary's ball id from its stored ballName, matched against the
                // list just inserted.
                s.ball.id = BallData.findIdByName(s.ballName, balls);
            }

            // Writes back only the ball ids for this page before the next page is fetched.
            SummaryDatabase.updateBallIdFast(c, summaries);
            index += summaries.size();
        }

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_17;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1617:  finish !");
    }

    /**
     * 依 summary 的 ball 更新各 game 的 pins
     */
    public static void migrateTo1618(Context c, String path) {
        //檢查是否 v17
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_17) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1618 start ...");

        // Calls createBallTable again, as migrateTo1617 did, before any pin rows are updated.
        BallTable.createBallTable(c);       //新建 ball table


        //更新 INPUT_METHOD=2 的 summary 所屬 pins
        boolean isView = true;
        String where = "";
        String orderby = " order by STARTTIME desc";
        String limit = "";
        String offset = "";
        int qty = 50;
        long index = 0;
        ArrayList<SettingData> summaries = new ArrayList<SettingData>();
        ArrayList<GameData> games = new ArrayList<GameData>();
        // where is reset at the top of each pass because the inner loop overwrites it with a
        // per-summary SUMMARY_ID filter. Without the reset, the second page would query summaries
        // by a game filter.
        while (true) {
            where = "where INPUT_METHOD=2 ";
            limit = "limit " + qty;
            offset = "offset " + index;
            summaries = SummaryDatabase.fetchSummaries(c, "bowling.db", where, orderby, limit, offset);

            if (summaries.size() == 0) {
                break;
            }

            for (int i = 0; i < summaries.size(); i++) {
                SettingData s = summaries.get(i);
                where = "where SUMMARY_ID=" + s.id;
                // Loads every game of one summary through the view, with no paging, so that the
                // game's pins come back with it.
                games = GameTable.queryGames(c, where, "", "", "", isView);

                for (int j = 0; j < games.size(); j++) {
                    // Passes the summary's ball id and the game's pins to PinData.setTimestamps,
                    // then stores the pins with updateBallIds. Only summaries with INPUT_METHOD 2
                    // reach here.
                    PinData.setTimestamps(s.ball.id, games.get(j).pins);

                    PinTableDao.updateBallIds(c, games.get(j).pins);
                }

            }


            // The INPUT_METHOD filter is unaffected by the pin updates, so offset paging over the
            // filtered summaries stays aligned.
            index += summaries.size();
        }

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_18;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1618:  finish !");
    }

    /**
     * 檢查 frame10 ball3 bug
     */
    public static void migrateTo1619(Context c, String path) {
        //檢查是否 v18
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_18) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1619 start ...");

        //檢查 g10 ball3 bug
        PinTableDao.fixFrame10Ball3Bug(c);

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_19;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1619:  finish !");
    }

    public static void migrateTo1620(Context c, String path) {
//檢查是否 v19
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_19) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1620 start ...");

        //更新 activity, 加上 SEL_FLAG
        BowlingDbUtil.addColumn(c, "activity", "SEL_FLAG", " integer default 1  ");

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_20;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1620:  finish !");
    }

    public static void migrateTo1621(Context c, String path) {
        //檢查是否 v20
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_20) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1621 start ...");

        //更新 summary, game, 加上 CFS
        BowlingDbUtil.addColumn(c, "summary", "CFS", " integer default 0  ");
        BowlingDbUtil.addColumn(c, "game", "CFS", " integer default 0  ");

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_21;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1621:  finish !");
    }

    public static void migrateTo1622(Context c, Activity a, String path) {
        //檢查是否 v21
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_21) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1622 start ...");

        //summary 插入五個 columns 給 handicap
        BowlingDbUtil.addColumn(c, "summary", "PIN_TOTAL", " integer  ");
        BowlingDbUtil.addColumn(c, "summary", "HANDICAP_EN", " integer default 0  ");
        BowlingDbUtil.addColumn(c, "summary", "AUTO_CAL", " integer default 0  ");
        BowlingDbUtil.addColumn(c, "summary", "BASIS_SCORE", " integer default 210 ");
        BowlingDbUtil.addColumn(c, "summary", "FACTOR_PERCENT", " integer default 90 ");

        // HANDICAP_AVG and HCP_SCORE also default to 0. The game-level PIN_TOTAL is added next,
        // and the two loops below fill both the game and summary PIN_TOTAL columns.
        BowlingDbUtil.addColumn(c, "summary", "HANDICAP_AVG", " integer default 0 ");
        BowlingDbUtil.addColumn(c, "summary", "HCP_SCORE", " integer default 0  ");

        //add game pin total
        BowlingDbUtil.addColumn(c, "game", "PIN_TOTAL", " integer default 0  ");

        // The handicap table is created before HcpStore.insertAll fills it at the end of this
        // step.
        HcpStore.createTable(c);


        //計算game pin_total
        boolean isView = false;
        String where = "";
        String orderby = "";
        String limit = "";
        String offset = "";
        ArrayList<GameData> games = new ArrayList<GameData>();
        int qty = 100;
        // limit is built once outside the loop because qty does not change; only the offset moves
        // on each pass.
        limit = "limit " + qty;
        long index = 0;
        while (true) {
            offset = "offset " + index;
            games = GameTable.queryGames(c, where, orderby, limit, offset, isView);
            if (games.size() == 0) {
                break;
            }

            for (int i = 0; i < games.size(); i++) {
                GameData g = games.get(i);
                // A game's pin total is seeded from its existing score, so a game scored 187 gets
                // pinTotal 187.
                g.pinTotal = g.score;
                games.set(i, g);
            }
            index += games.size();
            GameTable.updatePinTotals(c, games);

        } //while

        //計算summary pin_total
        where = "";
        orderby = " order by STARTTIME desc";
        limit = "";
        offset = "";
        ArrayList<SettingData> summaries = new ArrayList<SettingData>();
        qty = 100;
        limit = "limit " + qty;
        index = 0;
        while (true) {
            offset = "offset " + index;
            summaries = SummaryDatabase.fetchSummaries(c, "bowling.db", where, orderby, limit, offset);
            if (summaries.size() == 0) {
                break;
            }

            for (int i = 0; i < summaries.size(); i++) {
                SettingData s = summaries.get(i);
                // Likewise, each summary's baseTotal is seeded from its seriesTotal.
                // updatePinTotalFast then writes this page before the next one is fetched.
                s.baseTotal = s.seriesTotal;    //set pin_total to total score
                summaries.set(i, s);
            }
            index += summaries.size();
            SummaryDatabase.updatePinTotalFast(c, summaries);

        } //while


        //將 hcp count 載入到表中
        ArrayList<UserTeamData> users = UserDatabase.listUsersForActivity(c, a, true, false);
        ArrayList<HcpData> hcps = new ArrayList<HcpData>();
        for (int i = 0; i < users.size(); i++) {

            HcpData office_hcp = new HcpData();
            office_hcp.userId = users.get(i).teamId;
            office_hcp.loadAverage(c);
            Log.d(LOG_TAG, "Migration_to_1622_if_needed: " + office_hcp.describeData());
            hcps.add(office_hcp);

        }
        // All handicap rows are written in one call after every user has been processed.
        HcpStore.insertAll(c, hcps);


        // The Activity parameter is used only for the user listing above; version bookkeeping is
        // the same as in the other steps.
        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_22;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1622:  finish !");
    }

    public static void migrateTo1623(Context c, String path) {
        //檢查是否 v22
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_22) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1623 start ...");

        //summary 加上 NO_TAP column
        BowlingDbUtil.addColumn(c, "summary", "NO_TAP", " integer default 10 ");


        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_23;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1623:  finish !");

    }


    /**
     * 1624
     */
    public static void migrateTo1624(Context c, String path) {
        //檢查是否 v23
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_23) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1624 start ...");


        //更新 summary的 min/max
        String where = "";
        String orderby = " order by STARTTIME desc";
        String limit = "";
        String offset = "";
        ArrayList<SettingData> summaries = new ArrayList<SettingData>();
        int qty = 100;
        limit = "limit " + qty;
        long index = 0;
        while (true) {
            offset = "offset " + index;
            summaries = SummaryDatabase.fetchSummaries(c, "bowling.db", where, orderby, limit, offset);
            if (summaries.size() == 0) {
                break;
            }

            for (int i = 0; i < summaries.size(); i++) {
                SettingData s = summaries.get(i);
                // For each summary, gets the minimum and maximum game score from the game table by
                // summary id, then writes the whole page back with updateMaxMinFast.
                IntRange range = GameTable.getScoreRange(c, s.id);
                s.minScore = range.min;
                s.maxScore = range.max;
                summaries.set(i, s);
            }
            index += summaries.size();
            SummaryDatabase.updateMaxMinFast(c, summaries);

        } //while

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_24;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1624:  finish !");
    }

    /**
     * 1625
     * ball note / url column
     */
    public static void migrateTo1625(Context c, String path) {
        //檢查是否 v24
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_24) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1625 start ...");

        // The column names come from BallTable constants, so the schema and the code that reads
        // the ball table share one spelling.
        BowlingDbUtil.addColumn(c, "ball", BallTable.NOTE_COLUMN, " TEXT default ''  ");
        BowlingDbUtil.addColumn(c, "ball", BallTable.WEBSITE_COLUMN, " TEXT default '' ");

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_25;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1625:  finish !");
    }


    /**
     * 1626
     * shoe column
     */
    public static void migrateTo1626(Context c, String path) {
        //檢查是否 v25
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_25) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1626 start ...");

        // Creates the shoe table and gives every existing summary shoe_id -1.
        ShoeDao.createTable(c);
        BowlingDbUtil.addColumn(c, "summary", "shoe_id", " integer default -1 ");

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_26;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1626:  finish !");

    }

    public static void migrateTo1627(Context c, String path) {
        //檢查是否 v26
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_26) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1627 start ...");

        // Adds a per-game achievement column and a per-series achievement column, both starting at
        // 0. The two loops that follow fill them.
        BowlingDbUtil.addColumn(c, "game", GameTable.ACHIEVEMENT, " integer default 0 ");
        BowlingDbUtil.addColumn(c, "summary", SummaryDatabase.seriesAchievementColumn, " integer default 0 ");

        //計算每一個game achieve
        String where = "";
        String orderby = "order by starttime_ms asc";
        // Small pages of 10, read oldest first by starttime_ms, through the view.
        String limit = "limit 10";
        String offset = "";
        long index = 0;
        boolean view = true;
        ArrayList<GameData> games;
        while (true) {
            offset = "offset " + index;
            games = GameTable.queryGames(c, where, orderby, limit, offset, view);
            if (games.size() == 0) {
                break;
            }

            for (int i = 0; i < games.size(); i++) {
                GameData g = games.get(i);
                // Builds a FrameStatus from the game's score, its scoreCode, the longest spare run
                // and whether it has a full pin pattern. encode() then packs it into the single
                // integer stored in the achievement column.
                FrameStatus fs = new FrameStatus();
                fs.setScore(g.score);
                fs.setStrike(g.scoreCode);
                fs.setSpare(g.maxSpareRun());
                fs.setPin(g.hasFullPinPattern());
                Log.d(LOG_TAG, "calculate_achieve: gameid=" + g.id + "->" + fs.toString());
                g.achievement = fs.encode();
                games.set(i, g);
            }
            index += games.size();
            Log.d(LOG_TAG, "update_achievement: offset=" + index);

            // Each page's achievements are written before the offset moves on, so a stop partway
            // through leaves the earlier pages updated. The version is not raised until both loops
            // finish.
            GameTable.updateAchievements(c, games);
        } //while


        //series achievement
        ArrayList<SettingData> summaries = new ArrayList<SettingData>();
        where = "";
        orderby = "order by starttime_ms asc";
        limit = "limit 10";
        offset = "";
        index = 0;
        while (true) {
            offset = "offset " + index;
            summaries = SummaryDatabase.fetchSummaries(c, "bowling.db", where, orderby, limit, offset);
            if (summaries.size() == 0) {
                break;
            }
            for (int i = 0; i < summaries.size(); i++) {
                SettingData s = summaries.get(i);
                // updateBracket recomputes the summary's series achievement in memory, and
                // updateSeriesAchieve writes it for the whole page.
                s.updateBracket();
                summaries.set(i, s);
            }
            index += summaries.size();
            SummaryDatabase.updateSeriesAchieve(c, summaries);
            Log.d(LOG_TAG, "update_achievement: offset=" + index);
        } //while


        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_27;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1627:  finish !");


    }

    /**
     * 檢查每場比賽的achievement
     */
    public static void migrateTo1628(Context c, String path) {
        //檢查是否 v27
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_27) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1628 start ...");

        // The column must exist before AchievementUpdater.updateAchievements runs, and this step's
        // work is carried out by that call.
        BowlingDbUtil.addColumn(c, "summary", SummaryDatabase.gameAchievementColumn, " integer default 0 ");
        AchievementUpdater.updateAchievements(c);

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_28;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1628:  finish !");

    }


    /**
     * add column ball.SHOW
     */
    public static void migrateTo1629(Context c, String path) {
        //檢查是否 v28
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_28) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1629 start ...");

        BowlingDbUtil.addColumn(c, "ball", BallTable.SHOW_COLUMN, " integer default 1 ");
        // Sets every ball row's SHOW to 1, whatever the column held before, so all existing balls
        // end up visible.
        BowlingDbUtil.execSql(c, "UPDATE ball SET SHOW = 1");


        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_29;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1629:  finish !");

    }

    /**
     * 1630
     * update activity table: add type column
     */
    public static void migrateTo1630(Context c, String path) {
        //檢查是否 v29
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_29) {
            return;
        }

        Log.v(LOG_TAG, "migration to v1630 start ...");

        // New category column, with 2 as the default for every existing activity. The loop below
        // reclassifies each activity by its name.
        BowlingDbUtil.addColumn(c, "activity", ActivityDao.columnCategory, " integer default 2 ");

        // Empty arguments load every activity; all of them are updated in a single call after the
        // loop.
        ArrayList<ActivityData> activities = ActivityDao.queryActivities(c,"","","","");
        for (int i=0;i<activities.size();i++) {
            ActivityData a = activities.get(i);
            //set other (2) as default
            a.type = 2;

            //League keywords -> 0
            if (a.name.indexOf("league")!=-1) {a.type = 0;}
            // indexOf is case-sensitive, which is why lowercase and capitalised keywords are
            // checked separately. Later matches override earlier ones: "Summer League" becomes 0,
            // while "League Tournament" ends up as 1.
            if (a.name.indexOf("League")!=-1) {a.type = 0;}
            if (a.name.indexOf("聯")!=-1) {a.type = 0;}       //chinese league
            if (a.name.indexOf("联")!=-1) {a.type = 0;}       //simplified chinese

            //tournament keywords -> 1
            if (a.name.indexOf("tournament")!=-1) {a.type = 1;}
            // The tournament checks run after the league checks, so a name that matches both kinds
            // of keyword becomes 1 at this point.
            if (a.name.indexOf("Tournament")!=-1) {a.type = 1;}
            if (a.name.indexOf("比")!=-1) {a.type = 1;}       //chinese

            // The localized League string is lowercased, but the name is not, so this matches only
            // lowercase occurrences. Because it is checked last, a match sets 0 even over a
            // tournament keyword.
            String league = c.getString(R.string.League).toLowerCase();
            if (a.name.indexOf(league)!=-1) {a.type = 0;}

            activities.set(i,a);
        }
        ActivityDao.updateActivities(c,activities);

        GameRecordRef gr = BuildTable.loadBuild(c);
        gr.frameIndex = VERSION_30;
        BuildTable.updateBuild(c, gr);
        Log.d(LOG_TAG, "v1630:  finish !");

    }


    /**
     * v10 to v11
     */
    public static void migrateV10ToV11(Context c, Activity a, String path) {
        //檢查是否 v10
        int cur_ver = DetectVersion(c, path);

        // v10 can be returned only when no build record exists, so this step is the one that
        // creates the record.
        if (cur_ver != VERSION_10) {
            return;
        }

        Log.v(LOG_TAG, "migration v10 to v11 start ...");


        // One bitmap is decoded once and assigned to every user, so all users end up with the same
        // default icon.
        Bitmap icon = BitmapFactory.decodeResource(c.getResources(), R.drawable.icon_user);

        //改全部 user icon
        ArrayList<UserTeamData> members = UserDatabase.listUsersForActivity(c, a, true, false);

        for (int i = 0; i < members.size(); i++) {
            UserTeamData u = members.get(i);
            u.icon = icon;
            members.set(i, u);
        }

        // The write leaves out RIGHT_HAND, which migrateTo1616 adds later, so the user table at
        // v10 does not need that column.
        UserDatabase.updateUsersWithoutRightHand(c, members);
        // A new record is inserted rather than loaded and updated, because the build table has no
        // record yet. From here on DetectVersion reads 11 from it.
        GameRecordRef gr = new GameRecordRef();
        gr.frameIndex = VERSION_11;
        BuildTable.insertBuild(c, gr);
        Log.d(LOG_TAG, "Migration_V10_to_v11_if_needed:  finish !");
    }


    /**
     * Migration for v5 to v6
     */
    public static void migrateV5ToV6(Context c, String path) {
        //檢查是否 v5
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_5) {
            return;
        }

        Log.v(LOG_TAG, "migration v5 to v6 start ...");

        //自動建立一個user, 並將user_id=此user's id
        final UserTeamData office_user = new UserTeamData();
        // Every existing game and summary is assigned to this single default bowler.
        office_user.teamName = "bowler1";
        //建立 user table
        UserDatabase.createTable(c);
        // Per the existing comment, inserting the user fills office_user.teamId. That id is read
        // below, so the insert must come first.
        UserDatabase.insertUserName(c, office_user);        //自動填入此user id

        //建立 team, team member table
        TeamSchema.createTeamMemberTable(c);
        // The team tables are created empty; only the user table receives a row here.
        TeamSchema.createTeamTable(c);


        //原始summary table user id = 預設user id
        //原始game table , user id default =預設 user id
        BowlingDbUtil.addColumn(c, "summary", "USER_ID", " integer default " + office_user.teamId);
        // The new id is built into the column default, so every existing summary and game row gets
        // this user. Adding USER_ID is also what makes DetectVersion report 6 next time.
        BowlingDbUtil.addColumn(c, "game", "USER_ID", " integer default " + office_user.teamId);
    }

    /**
     * Migration for v6 to v7, i.e. change summary table, add score_only column
     */
    public static void migrateV6ToV7(Context c, String path) {
        //檢查是否 v6
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_6) {
            return;
        }

        Log.v(LOG_TAG, "migration v6 to v7 start ...");

        //將summary table加上 score_only 欄位, default=false
        BowlingDbUtil.addColumn(c, "summary", "SCORE_ONLY", " integer default 0");
    }

    /**
     * Migration for v7 to v8, add activity table
     */
    public static void migrateV7ToV8(Context c, String path) {

        //檢查是否 v7
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_7) {
            return;
        }

        Log.v(LOG_TAG, "migration v7 to v8 start ...");

        //summary table 加上 activity_id column
        BowlingDbUtil.addColumn(c, "summary", "ACTIVITY_ID", " integer default 1");

        //建立 activity table
        ActivityDao.createTable(c);

        //新增 2個 activity
        final ArrayList<ActivityData> defaults = new ArrayList<ActivityData>();
        // The two default activities are inserted in this order, Practice and then League, with
        // localized names. Existing summaries get ACTIVITY_ID 1.
        defaults.add(new ActivityData(c.getString(R.string.Practice)));
        defaults.add(new ActivityData(c.getString(R.string.League)));
        ActivityDao.insertActivities(c, defaults);
    }

    public static void migrateV8ToV9(Context c, String path) {
        //檢查是否 v8
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_8) {
            return;
        }

        Log.v(LOG_TAG, "migration v8 to v9 start ...");

        //add game table columns
        BowlingDbUtil.addColumn(c, "game", "FIRST_BALL_TOTAL", " integer default 0");
        // Adding FIRST_BALL_TOTAL and SPLIT_STR makes DetectVersion report 9 once this method
        // returns, even if the game loop below did not complete.
        BowlingDbUtil.addColumn(c, "game", "SPLIT_STR", " TEXT default '---------------------'");


        //add pin table columns
        BowlingDbUtil.addColumn(c, "pin", "BALL1", " TEXT default ''");
        BowlingDbUtil.addColumn(c, "pin", "BALL2", " TEXT default ''");
        BowlingDbUtil.addColumn(c, "pin", "SPLIT", " integer default 0");
        BowlingDbUtil.addColumn(c, "pin", "SPLIT_CONV", " integer default 0");
        BowlingDbUtil.addColumn(c, "pin", "SPLIT_SUPPORT", " integer default 0 ");


        //add summary columns
        BowlingDbUtil.addColumn(c, "summary", "INPUT_METHOD", " integer default 1");
        // The INPUT_METHOD column must exist before migrateInputMethod updates it.
        SummaryDatabase.migrateInputMethod(c);      //update input method for online v menu

        //對所有報表的 game, update ball1, 2; pins list 's balls
        int index = 0;
        // Games are read 5 at a time through the filtered view query, with the offset advanced by
        // the rows returned.
        boolean b_view = true;
        String where = "";
        String orderby = "";
        String limit = "limit " + 5;
        String offset = "";
        boolean b_update = true;

        ArrayList<GameData> results = new ArrayList<GameData>();
        while (true) {
            offset = "offset " + index;
            results = GameTable.queryGamesFiltered(c, where, orderby, limit, offset, b_view);
            if (results.size() == 0) {
                Log.d(LOG_TAG, "Migration_V8_to_v9_if_needed: " + index);
                break;
            }
            Log.d(LOG_TAG, "Migration_V8_to_v9_if_needed: offset =" + index);


            // Recomputes the loaded games in memory. updateFirstBallAndSplit then writes their
            // first-ball totals and split strings.
            GameData.refreshGames(results);

            //update first ball total and split, for games
            GameTable.updateFirstBallAndSplit(c, results);

            //update pins for balls
            for (GameData g : results) {
                // Games whose score code is the all-dash string get no pin rework.
                if (g.scoreCode.compareTo("---------------------") == 0) {
                    continue;
                }
                // Games that already have pin rows are divided and their ball totals computed,
                // with pinFlag 1. Games with no pins take the flag value 0.
                boolean b_divide_only = (g.pins.size() == 0) ? false : true;
                boolean b_compute_btot = b_divide_only;
                int pinFlag = b_divide_only ? 1 : 0;

                //update pins, ball1,ball2 based on 電腦score code
                g.resizePins(b_divide_only, b_update, pinFlag);
                g.computeFirstBallTotal();
                g.refreshPins(b_compute_btot);
                g.parseBalls(b_compute_btot, b_update);            //重算 ball1, 2 scores
                g.updateSplitFlags();

                // Games that had pins get them replaced: the old rows are deleted and the rebuilt
                // pins are inserted with their ball values. Games without pins only have their
                // split columns written.
                if (b_divide_only) {
                    PinTableDao.deletePins(c, g.pins);
                    PinTableDao.insertPinsWithBalls(c, g.pins);
                } else {        //只更新 split code
                    PinTableDao.insertSplitColumns(c, g.pins);
                }


            } //for i, update ball1/2 for pins
            // An int offset, unlike the long used in later steps. It advances only after every
            // game on the page has been processed.
            index += results.size();
        } //while
    }

    public static void migrateV9ToV10(Context c, Activity a, String path) {
        //檢查是否 v9
        int cur_ver = DetectVersion(c, path);

        if (cur_ver != VERSION_9) {
            return;
        }

        Log.v(LOG_TAG, "migration v9 to v10 start ...");

        //add game table columns
        BowlingDbUtil.addColumn(c, "game", "FRAME_PLAY", " integer default 10");
        // These three columns are the v10 markers DetectVersion looks for, so their presence moves
        // the database to 10. FRAME_PLAY starts at 10 for existing games.
        BowlingDbUtil.addColumn(c, "game", "CLEAN_GAME", " integer default 0");
        BowlingDbUtil.addColumn(c, "game", "GAME_NOTE", " TEXT default '' ");


        // Uses the plain game query rather than the view, 5 games per page.
        boolean b_view = false;
        String where = "";
        String orderby = "";
        String limit = "limit " + 5;
        String offset = "";

        ArrayList<GameData> results = new ArrayList<GameData>();
        int index = 0;
        while (true) {
            offset = "offset " + index;
            results = GameTable.queryGames(c, where, orderby, limit, offset, b_view);
            if (results.size() == 0) {
                Log.d(LOG_TAG, "Migration_V9_to_v10_if_needed: " + index);
                break;
            }
            Log.d(LOG_TAG, "Migration_V9_to_v10_if_needed: offset =" + index);

            for (int i = 0; i < results.size(); i++) {
                GameData g = results.get(i);
                // Recomputes the ball count and the perfect flag in memory. updateFrameAndNotes
                // then writes them for the page before the offset advances.
                g.updateBallCount();
                g.updatePerfect();
                results.set(i, g);
            }

            GameTable.updateFrameAndNotes(c, results);
            index += results.size();
        } //while
    }
}
