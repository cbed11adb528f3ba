package stats;

import android.content.Context;

import app.bowling.UserDatabase;

/**
 * One leaderboard row: a user and that user's average score.
 */
public class AverageRecord {
    public long userId;
    public String userName;
    public double average;

    // The name is looked up once here; an unknown user id gives "".
    public AverageRecord(Context ctx, long userId, double average) {
        this.userId = userId;
        this.average = average;
        this.userName = UserDatabase.getUserName(ctx, userId);
    }
}
