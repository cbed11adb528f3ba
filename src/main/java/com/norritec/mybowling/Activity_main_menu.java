package com.norritec.mybowling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norritec.Activity_aboutEx.Activity_about_main;
import com.norritec.Activity_database.Activity_database;
import com.norritec.Activity_hcp.Activity_hcp;
import com.norritec.Activity_history_main.Activity_history_main;
import com.norritec.Activity_leaderboard.Activity_leaderboard;
import com.norritec.group_league.main.Activity_league_main;

import app.bowling.DbManager;
import app.dbupgrade.DbMigrationTask;

/**
 * Main menu: one button for each screen that only this menu starts. MainBowling opens its menu by
 * a name its check chain holds hidden; in this build that chain never opens it. On start the
 * tables are created where missing, as the launcher does, and the database is brought to the
 * current version, as the screens behind this menu need it.
 */
public class Activity_main_menu extends MyLangCompat
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        DbManager.resetDatabase(this);
        new DbMigrationTask(this, this, null, new ProgressDialog(this)).execute();
    }

    /**
     * CATEGORY_IDX: 0 league, 1 tournament, 2 casual bowling.
     */
    public void openLeague(int category)
    {
        Intent intent = new Intent(this, Activity_league_main.class);
        intent.putExtra("CATEGORY_IDX", category);
        startActivity(intent);
    }

    public void OnBtnLeague_Click(View unusedView)
    {
        openLeague(0);
    }

    public void OnBtnTournament_Click(View unusedView)
    {
        openLeague(1);
    }

    public void OnBtnCasual_Click(View unusedView)
    {
        openLeague(2);
    }

    public void OnBtnHistory_Click(View unusedView)
    {
        startActivity(new Intent(this, Activity_history_main.class));
    }

    public void OnBtnLeaderboard_Click(View unusedView)
    {
        startActivity(new Intent(this, Activity_leaderboard.class));
    }

    public void OnBtnHandicap_Click(View unusedView)
    {
        startActivity(new Intent(this, Activity_hcp.class));
    }

    public void OnBtnDatabase_Click(View unusedView)
    {
        startActivity(new Intent(this, Activity_database.class));
    }

    public void OnBtnAbout_Click(View unusedView)
    {
        startActivity(new Intent(this, Activity_about_main.class));
    }
}
