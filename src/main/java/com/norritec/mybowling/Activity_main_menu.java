package com.norritec.mybowling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norritec.Activity_aboutEx.Activity_about_main;
import com.norritec.group_league.main.Activity_league_main;

/**
 * Main menu, opened by MainBowling once its checks pass: one button for each screen that only
 * this menu starts.
 */
public class Activity_main_menu extends MyLangCompat
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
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

    public void OnBtnAbout_Click(View unusedView)
    {
        startActivity(new Intent(this, Activity_about_main.class));
    }
}
