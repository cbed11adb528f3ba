/*
 * Copies summaries, with their games and pins, from the database held in the targetDb field into
 * the one held in sourceDb, and reports progress through a CounterState. merge() walks every
 * summary by ascending STARTTIME_MS, skips any whose formatted start time already appears in
 * bowling.db's summary table, and otherwise maps its location, activity, user, oil, ball and shoe
 * onto rows with the same name in sourceDb, inserting missing ones through the DAO insert calls.
 * It then inserts the summary, rewrites each game's summary id, user id and spare statistics,
 * writes the games in one batch, and finally rewrites each pin's ids and ball ids and writes the
 * pins game by game.
 */
package app.bowling;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norritec.data.BallData;
import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;
import com.norritec.data.ShoeData;
import com.norritec.data.UserTeamData;

import database.CounterState;

import java.util.ArrayList;

// 把db中的summary, game, pin table,  合併到另一個db中的對應表格中
public class ResultMerger {
    Context context = null;
    SQLiteDatabase targetDb, sourceDb;
    /**
     * Holds the skip and merge counts; merge() sets it enabled only after the loop finishes, while
     * the null-database case returns with just a label.
     */
    CounterState result;    //執行的結果

    public ResultMerger(Context context, SQLiteDatabase targetDb, SQLiteDatabase sourceDb) {
        this.context = context;
        this.sourceDb = targetDb;
        this.targetDb = sourceDb;
        result = new CounterState();
    }

    public CounterState merge() {
        if (sourceDb == null || targetDb == null) {
            result.setLabel("DB parameter is null");
            return result;
        }
        ArrayList<SettingData> summaryList;

        // Merge Summary. 然後Game Table ,然後Pin Table
        summaryList = SummaryDatabase.querySummaries(context, targetDb, "", "order by STARTTIME_MS ASC ", "", "");  // 所有summary
        for (SettingData data : summaryList) {                      // 取得現有的summary data
            String strWhere = String.format(" STARTTIME='%s'", data.formatCompactStamp());
            Log.d("bowlapp", "MergeResultData : summary_id=" + data.id + ", Date=" + data.formatCompactStamp());

            // 查找sourceDB中是否已經有同樣日期.
            int row_count = BowlingDbUtil.getRowCount(context, "bowling.db", "summary", strWhere);
            if (row_count != 0) {
                // A summary whose start time already exists is counted and skipped together with
                // its games and pins.
                result.incrementRefreshCount();
                continue;                                    //跳過這一筆summary資料
            }

            result.incrementPressCount();
            // 檢查location在dst db是否存在 -> 填充location id
            long idFromTarget;
            // The lookup is by location name; -1 means no match, and the summary's location id is
            // then left as loaded.
            idFromTarget = LocationStore.findIdWith(context, sourceDb, data.location.locationName);
            if (idFromTarget != -1) {
                data.location.locationId = (int) idFromTarget;
            }
            // 插入action到TARGET DATABASE -> 填充activity id
            idFromTarget = ActivityDao.findIdByNameInDb(context, sourceDb, data.activity.name);
            if (idFromTarget != -1) {
                data.activity.id = idFromTarget;
            } else {
                ActivityDao.insertActivity(context, data.activity);
            }
            // 檢查User在Target是否有User -> 填充user id
            String strUser = UserDatabase.getUserNameInDb(context, targetDb, data.userId);
            idFromTarget = UserDatabase.findUserIdInDb(context, sourceDb, strUser);
            if (idFromTarget != -1) {
                data.userId = idFromTarget;
            } else {
                UserTeamData user = new UserTeamData();
                user.teamName = strUser;
                user.icon = UserDatabase.loadThumbnailByIdInDb(context, targetDb, data.userId);
                UserDatabase.insertUser(context, user);
                // The summary takes user.teamId as it stands after insertUser.
                data.userId = user.teamId;
            }
            // 插入oil到TARGET DATABASE -> 填充oil id
            String oilName = OilDao.queryOilName(context, targetDb, data.oil.oilId);
            idFromTarget = OilDao.queryOilIdByName(context, sourceDb, oilName);
            if (idFromTarget != -1) {
                data.oil.oilId = idFromTarget;
            } else {
                OilDao.insertOil(context, data.oil);
            }
            // 插入ball data
            String ballName = data.ball.name;
            idFromTarget = BallTable.findIdByNameIn(context, sourceDb, ballName);
            if (idFromTarget != -1) {
                data.ball.id = idFromTarget;
            } else {
                BallData ball = data.ball;
                // A ball missing from sourceDb takes its image from the targetDb field's database
                // before being inserted.
                ball.image = BallTable.queryBallImage(context, targetDb, ball);
                BallTable.insertBall(context, data.ball);
            }

            // 插入shoe data
            String shoeName = data.shoe.brand;
            idFromTarget = ShoeDao.queryShoeIdByName(context, sourceDb, shoeName);
            if (idFromTarget != -1) {
                data.shoe.shoeId = idFromTarget;
            } else {
                ShoeData shoe = data.shoe;
                shoe.image = ShoeDao.queryShoeThumbnail(context, targetDb, shoe);
                ShoeDao.insertShoe(context, data.shoe);
            }

            int newSummaryID = data.id;
            SummaryDatabase.insertSummary(context, data);    //插入summary
            // Merge game Table
            String strCond = " where SUMMARY_ID=" + newSummaryID;
            ArrayList<GameData> gameList = GameTable.queryGamesWithDb(context, targetDb, strCond, "", "", "", true);          // 從Target 取得每一局game data

            for (int i = 0; i < gameList.size(); i++) {
                GameData gdata = gameList.get(i);
                gdata.summaryId = data.id;     // 修改summary id
                gdata.userId = data.userId;            //修改 user id
                gdata.openFrames = gdata.countOpenFrames();
                gdata.spareCount = gdata.countSpareMarks();
                gdata.spareChances = gdata.countSpareChances();
                gameList.set(i, gdata);
            }
            // Games are written in one batch after their ids and counts are rewritten; the pin
            // loop below reads gdata.id from the same list.
            GameTable.addGamesFast(context, sourceDb, gameList);      // 在 SOURCE database中 ->上傳game data (summary id, user id 更改)


            // merge pin table
            ArrayList<BallData> sourceBallList = BallTable.loadBalls(context, "", "", "", "", false);
            ArrayList<BallData> targetBallList = BallTable.queryBalls(context, targetDb, "", "", "", "", false);
            for (int i = 0; i < gameList.size(); i++) {
                GameData gdata = gameList.get(i);
                for (int j = 0; j < gdata.pins.size(); j++) {
                    PinData pin = gdata.pins.get(j);
                    // gameId is gdata.id as it stands after addGamesFast.
                    pin.summaryId = data.id;             // 修改 summary id
                    pin.gameId = gdata.id;

                    // 重設 ball id
                    pin.stampFirst = BallData.convertId(pin.stampFirst, targetBallList, sourceBallList);
                    pin.stampSecond = BallData.convertId(pin.stampSecond, targetBallList, sourceBallList);
                    pin.stampThird = BallData.convertId(pin.stampThird, targetBallList, sourceBallList);

                    gdata.pins.set(j, pin);
                }
                gameList.set(i, gdata);
                // Pins are written once per game, after all of that game's pins have been
                // rewritten.
                PinTableDao.writeAllColumns(context, sourceDb, gdata.pins);       // 在 source database中 -> 上傳所有 pin data (更改summary id, game id)
            }
        }
        result.setEnabled(true);
        return result;
    }
}
