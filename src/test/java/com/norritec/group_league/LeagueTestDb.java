package com.norritec.group_league;

import android.app.Activity;
import android.content.Context;

import com.norritec.data.UserTeamData;

import org.robolectric.Robolectric;

import app.bowling.UserDatabase;
import app.dbupgrade.MigratedDatabase;

/**
 * bowling.db as the app sets it up (MigratedDatabase: with the activities Practice and League),
 * and bowlers added to it.
 */
public class LeagueTestDb {
    public static void create(Context c) {
        MigratedDatabase.create(Robolectric.buildActivity(Activity.class).get());
    }

    public static long addBowler(Context c, String name) {
        UserTeamData user = new UserTeamData();
        user.teamName = name;
        UserDatabase.insertUser(c, user);
        return user.teamId;
    }
}
