package leaderboard;

import android.content.Context;

import app.bowling.UserDatabase;

/**
 * One leaderboard row: a bowler and the average over the period queried.
 */
public class AverageRecord {
    public long userId;
    public String name;
    public double average;

    public AverageRecord(Context ctx, long userId, double average) {
        this.userId = userId;
        this.average = average;
        this.name = UserDatabase.getUserName(ctx, userId);
    }
}
