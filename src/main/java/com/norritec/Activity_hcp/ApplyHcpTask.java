package com.norritec.Activity_hcp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import app.bowling.GameTable;
import app.bowling.SummaryDatabase;
import app.bowling.util.AppConfig;

import com.norritec.data.GameData;
import com.norritec.data.HcpData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;

import java.util.ArrayList;

/**
 * Copies the model's handicap settings onto every summary matching its filter and recomputes the
 * handicapped scores of their games. onPreExecute shows the progress bar and records the start
 * time, doInBackground runs applyToAllGames, and onPostExecute hides the bar, logs the elapsed
 * time and sends the handler a message whose arg2 equals AppConfig.pageLimit as the finished
 * signal. Summaries are read and written in pages, and each summary's games are rewritten through
 * updateSummaryScores before the page itself is saved.
 */
public class ApplyHcpTask extends AsyncTask<String, Integer, Void> {

    Context context;
    Activity activity;
    Handler handler;
    Myapp app;
    final String tag = "bowlapp";
    ProgressBar progressBar;

    HcpModel hcpModel;
    long startTime, elapsedTime;

    public ApplyHcpTask(Context context, Activity activity, Handler handler, ProgressBar progressBar, HcpModel hcpModel) {
        this.context = context;
        this.activity = activity;
        this.handler = handler;
        this.progressBar = progressBar;
        this.hcpModel = hcpModel;
        app = (Myapp) activity.getApplication();
    }

    @Override
    protected Void doInBackground(String... params) {
        // The parameter is read but the work depends only on hcpModel.
        String username = params[0];
        applyToAllGames();
        return null;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(Void result) {
        progressBar.setVisibility(View.INVISIBLE);

        // Time from onPreExecute to completion, logged as the cost of the database writes.
        elapsedTime = System.currentTimeMillis() - startTime;
        Log.v(tag, "Benchmark write DB = " + elapsedTime + " ms");

        Message msg = new Message();
        msg.arg1 = 0;
        // arg2 is the marker HcpHandler tests before showing its done message.
        msg.arg2 = AppConfig.pageLimit;
        handler.sendMessage(msg);
    }

    public void updateSummaryScores(SettingData sum) {
        String where = "where summary_id=" + sum.id;
        ArrayList<GameData> games = GameTable.queryGames(context, where, "", "", "", false);

        // Both extremes are seeded from the first game, e.g. scores 200, 180 and 220 give max 220
        // and min 180; a summary with no games gets 0 for both.
        int score_max = 0;
        int score_min = 0;
        for (int j = 0; j < games.size(); j++) {
            GameData game = games.get(j);
            // The handicapped game score is stored in score: pinTotal plus hcp when enabled,
            // e.g. 180 + 20 = 200.
            game.score = game.pinTotal + ((sum.hcpEnabled == true) ? sum.hcp : 0);
            games.set(j, game);
            if (j == 0) {
                score_max = score_min = game.score;
            } else {
                if (game.score > score_max) {
                    score_max = game.score;
                }
                if (game.score < score_min) {
                    score_min = game.score;
                }
            }
        }

        // update game table
        GameTable.updateScores(context, games);
        sum.maxScore = score_max;
        sum.minScore = score_min;
    }

    public void applyToAllGames() {
        // Set values into each summary table
        HcpData hcp = hcpModel.hcp;
        // Only summaries of the model's user, narrowed to its flagged activities when any are
        // flagged, are changed.
        String where = hcpModel.buildWhereClause();
        ArrayList<SettingData> list = new ArrayList<>();
        long page_size = 100;
        long offset = 0;
        String limit = "limit " + page_size;

        // Reads 100 summaries at a time, newest first, advancing the offset by the rows read; e.g.
        // 250 matches are read at offsets 0, 100 and 200, and the empty page at 300 ends the loop.
        while (true) {
            String offset_str = "offset " + offset;
            list = SummaryDatabase.fetchSummaries(context, "bowling.db", where, " order by STARTTIME desc", limit, offset_str);
            if (list.size() == 0) break;
            for (int i = 0; i < list.size(); i++) {
                SettingData summary = list.get(i);
                summary.hcpEnabled = hcp.hcpEnabled;
                summary.hcp = hcp.hcp;
                summary.baseMax = hcp.baseMax;
                summary.percent = hcp.percent;
                summary.average = hcp.average;
                // The series total adds the handicap once per game when enabled, e.g. base 540
                // over 3 games with hcp 20 gives 600; disabled gives 540.
                summary.seriesTotal = summary.baseTotal + ((summary.hcpEnabled == true) ? summary.gameCount * summary.hcp : 0);
                // Uses the handicap fields just set, so each game's score matches this summary's
                // new settings.
                updateSummaryScores(summary);

                list.set(i, summary);
            }

            // The whole page of updated summaries is written in one call before the next page is
            // read.
            SummaryDatabase.updateHandicapFast(context, list);
            offset += list.size();
        }
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
        startTime = System.currentTimeMillis();
    }
}
