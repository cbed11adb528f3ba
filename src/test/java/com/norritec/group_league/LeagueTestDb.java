package com.norritec.group_league;

import android.content.Context;

import com.norritec.data.UserTeamData;

import app.bowling.ActivityDao;
import app.bowling.BallTable;
import app.bowling.BowlingDbUtil;
import app.bowling.DbManager;
import app.bowling.HcpStore;
import app.bowling.OilDao;
import app.bowling.ShoeDao;
import app.bowling.UserDatabase;

/**
 * bowling.db as an upgraded install has it: the tables the launcher creates, plus the columns
 * the database upgrades add (SEL_FLAG, CATEGORY, the summary's user/activity/input columns...).
 */
public class LeagueTestDb {
    public static void create(Context c) {
        DbManager.resetDatabase(c);
        ActivityDao.createTable(c);
        HcpStore.createTable(c);
        OilDao.createTable(c);
        BallTable.createBallTable(c);
        ShoeDao.createTable(c);
        BowlingDbUtil.addColumn(c, "activity", "SEL_FLAG", "integer default 1");
        BowlingDbUtil.addColumn(c, "activity", "CATEGORY", "integer default 2");
        BowlingDbUtil.addColumn(c, "user", "RIGHT_HAND", "integer default 1");
        for (String col : new String[]{"NOTE", "WEBSITE", "SHOW"}) {
            BowlingDbUtil.addColumn(c, "ball", col, col.equals("SHOW") ? "integer default 1" : "TEXT");
        }
        // summary columns in the order the upgrades append them (SummaryDatabase counts them)
        for (String col : new String[]{"OPEN_FRAME", "SPARE", "SPARE_FRAME", "MIN_SCORE", "BALL_NAME", "LANE",
                "USER_ID", "SCORE_ONLY", "ACTIVITY_ID", "INPUT_METHOD", "OIL_ID", "BALL_ID", "CFS",
                "HANDICAP_EN", "AUTO_CAL", "HCP_SCORE", "PIN_TOTAL", "BASIS_SCORE", "FACTOR_PERCENT",
                "HANDICAP_AVG", "NO_TAP", "shoe_id", "SERIES_ACHIEVEMENT", "GAME_ACHIEVEMENT"}) {
            BowlingDbUtil.addColumn(c, "summary", col, col.startsWith("BALL_N") || col.equals("LANE") ? "TEXT" : "integer default 0");
        }
    }

    public static long addBowler(Context c, String name) {
        UserTeamData user = new UserTeamData();
        user.teamName = name;
        UserDatabase.insertUser(c, user);
        return user.teamId;
    }
}
