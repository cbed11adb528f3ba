package app.bowling;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 *  Creates the team and team member tables.
 */
public class TeamSchema {

    /**
     * These names are shared by the CREATE statements of both the team and team_member tables.
     */
    static public String NAME_COLUMN = "NAME";
    static public String TEAM_ID_COLUMN = "TEAM_ID";
    static public String USER_ID_COLUMN = "USER_ID";

    /**
     * Create table for storing team info.
     *
     * @param context Context
     */
    static public void createTeamTable(Context context)
    {
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getWritableDatabase();

        if (db != null) {

            // Team ids come from AUTOINCREMENT, so ids of deleted teams are not reused.
            String sqlStr = "CREATE TABLE IF NOT EXISTS team(id INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME_COLUMN + " TEXT)";
            dh.execSql(db, sqlStr);
            dh.close();
            db.close();

        }

    }

    /**
     * create team memeber table for storing team member.
     * @param context  Context
     */
    static public void createTeamMemberTable(Context context)
    {
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getWritableDatabase();

        if (db != null) {

            // TEAM_ID and USER_ID are plain integers with no foreign-key constraint. Removing a
            // team or user does not touch its team_member rows.
            String sqlStr = "CREATE TABLE IF NOT EXISTS team_member(id INTEGER PRIMARY KEY AUTOINCREMENT, " + TEAM_ID_COLUMN + " integer, " + USER_ID_COLUMN + " integer)";
            dh.execSql(db, sqlStr);
            dh.close();
            db.close();

        }

    }
}
