/*
 * Holds one bowling session's settings (place, balls, oil, shoe, lane, note, input and scoring
 * modes, handicap) together with totals derived from its games, and renders them as display text.
 * Defaults for a new session round-trip through the private SharedPreferences file "pref":
 * loadPrefs reads ids and resolves their names through the DAOs, and savePrefsIfChanged writes
 * only after isChanged finds a stored value that differs. summarizeGames and summarizeMultiGames
 * zero the counters, refill them from a game list, then set bracket, update achievements and store
 * encodedScores. The format methods read those counters, so their text reflects the last summary.
 * The object also crosses Android component boundaries as a Parcelable, with writeToParcel and the
 * Parcel constructor sharing one fixed field order.
 */
package com.norritec.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.Log;

import app.bowling.BallTable;
import app.bowling.ActivityDao;
import app.bowling.OilDao;
import app.bowling.ShoeDao;
import app.bowling.stats.FrameSummary;
import app.bowling.stats.Rounding;
import app.bowling.stats.FrameStatus;
import app.bowling.util.DateFormatter;
import app.bowling.util.DateUtils;
import app.bowling.util.Utils;

import achievement.AchievementUpdater;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fields are declared in several places in this class. A field added anywhere has to be handled in
 * copyInto and in both writeToParcel and the Parcel constructor, or it is lost on copy() or
 * parceling.
 */
public class SettingData implements Parcelable {
    /**
     * Logging tag used by the last-bowler methods; the other log calls pass the same literal
     * directly.
     */
    public static String TAG="bowlapp";

    public int id;
    /**
     * Milliseconds held as a double. The constructors and setValues take seconds and multiply by
     * 1000, and toSeconds divides back, so 1.5e9 seconds is stored as 1.5e12.
     */
    public double dateMillis;
    public int seriesTotal;
    public int pinTotal;
    public int strikeCount;
    public int gameCount;
    public String note = "";
    /**
     * maxScore and minScore are seeded from the first game in each summary and stay 0 when the
     * list is empty.
     */
    public int maxScore;
    /**
     * Parceled as a single byte, unlike the other booleans, which go out as ints.
     */
    public boolean lockFlag;
    /**
     * openFrames, spareSum and spareChances are filled only by the scored summaries. The simple
     * summaries leave them at zero.
     */
    public int openFrames;
    public int spareSum;
    public int spareChances;
    public int extraCount;
    public int version = 0;
    public int minScore;

    public double toSeconds() { return dateMillis / 1000.0; }

    /**
     * The parser's return value is stored directly as milliseconds, whereas the seconds-taking
     * constructors scale their input by 1000.
     */
    public void setDateFromString(String s) {
        dateMillis = DateUtils.parseCompactDate(s);
    }

    /**
     * Reads the stored defaults back through isChanged and returns without touching storage when
     * every compared field matches. Otherwise it rewrites the full set of keys in one editor.
     */
    public void savePrefsIfChanged(Context ctx) {
        if (!isChanged(ctx)) {
            Log.d("bowlapp", "save_pref_multi_user: no change");
            return;
        }
        Log.d("bowlapp", "save_pref_multi_user: change & save");
        // This must use the same file name and keys as loadPrefs, because isChanged compares
        // against values read through that method.
        SharedPreferences pref = ctx.getSharedPreferences("pref", ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("g_location", location.locationId);
        editor.putString("g_ballname", ballName);
        editor.putString("g_lane", lane);
        editor.putString("g_note", note);
        editor.putInt("input_method", inputMethod);
        editor.putLong("g_activity_id", activity.id);
        editor.putLong("g_oil_id", oil.oilId);
        editor.putLong("g_ball_id_v2", ball.id);
        editor.putLong("g_spare_ball_id_v2", spareBall.id);
        editor.putInt("scoringSystem", scoringSystem);
        editor.putBoolean("bHandicapInMultiUser", handicapInMultiUser);
        editor.putInt("no_tap", noTap);
        editor.putLong("g_shoe_id", shoe.shoeId);

        // commit writes synchronously, so the caller blocks until the preferences file is updated.
        editor.commit();
    }

    /**
     * Builds a default instance, fills it from preferences, and stops at the first difference.
     * Lane and note are compared without case, so a change such as "a1" to "A1" counts as no
     * change.
     */
    private boolean isChanged(Context ctx){
        // Load old values from prefs
        SettingData old = new SettingData();
        // loadPrefs also resolves activity, oil, ball, spare ball and shoe names through database
        // lookups, so each check pays for those queries.
        old.loadPrefs(ctx);

        // Compare all mutable values
        if (old.location.locationId != this.location.locationId) return true;
        // compareToIgnoreCase dereferences this.lane and this.note, so both must be non-null here.
        // resetDefaults and loadPrefs set them to "".
        if (old.lane.compareToIgnoreCase(this.lane) != 0) return true;
        if (old.note.compareToIgnoreCase(this.note) != 0) return true;
        if (old.inputMethod != this.inputMethod) return true;
        if (old.activity.id != this.activity.id) return true;
        if (old.oil.oilId != this.oil.oilId) return true;
        if (old.ball.id != this.ball.id) return true;
        if (old.spareBall.id != this.spareBall.id) return true;
        if (old.scoringSystem != this.scoringSystem) return true;
        if (old.handicapInMultiUser != this.handicapInMultiUser) return true;
        if (old.noTap != this.noTap) return true;
        if (old.shoe.shoeId != this.shoe.shoeId) return true;

        // If all same, return false
        return false;
    }

    /**
     * Each key falls back to a default when absent: location, oil, balls and shoe fall back to -1,
     * activity to 1, inputMethod to 1 (frame input), scoringSystem to 0 (traditional) and noTap to
     * 10. It writes into the existing sub-objects, so they must already be non-null, as
     * resetDefaults ensures.
     */
    public void loadPrefs(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", ctx.MODE_PRIVATE);
        location.locationId = pref.getInt("g_location", -1);
        ballName = pref.getString("g_ballname", "");
        lane = pref.getString("g_lane", "");
        note = pref.getString("g_note", "");
        inputMethod = pref.getInt("input_method", 1);
        activity.id = pref.getLong("g_activity_id", 1L);
        // Each name lookup follows the line that sets its id, because the lookup reads that id.
        activity.name = ActivityDao.getNameById(ctx, activity.id);
        oil.oilId = pref.getLong("g_oil_id", -1L);
        oil.oilName = OilDao.getOilName(ctx, oil.oilId);
        ball.id = pref.getLong("g_ball_id_v2", -1L);
        ball.name = BallTable.getNameById(ctx, ball.id);
        spareBall.id = pref.getLong("g_spare_ball_id_v2", -1L);
        spareBall.name = BallTable.getNameById(ctx, spareBall.id);
        scoringSystem = pref.getInt("scoringSystem", 0);
        handicapInMultiUser = pref.getBoolean("bHandicapInMultiUser", false);
        noTap = pref.getInt("no_tap", 10);
        shoe.shoeId = pref.getLong("g_shoe_id", -1L);
        shoe.brand = ShoeDao.getShoeName(ctx, shoe.shoeId);
    }

    /** Internal: aggregate data using scored frames */
    private void summarizeScored(Context ctx, ArrayList<GameData> games) {
        // A single FrameSummary is reused. calcScoreWithResult refills it for each game, so its
        // fields are added to the totals right after the call, before the next game overwrites
        // them.
        FrameSummary fs = new FrameSummary();

        int n = games.size();
        this.gameCount = n;
        // Every counter is zeroed first, so summarizing again replaces the totals instead of
        // adding to them.
        pinTotal = 0;
        seriesTotal = 0;
        strikeCount = 0;
        maxScore = 0;
        openFrames = 0;
        spareSum = 0;
        spareChances = 0;
        minScore = 0;
        baseTotal = 0;
        for (int i = 0; i < n; ++i) {
            GameData g = games.get(i);
            // The computed frame score goes into baseTotal, while seriesTotal adds the game's
            // stored score. The gap between the two sums is what hcpLabel and hcpValue display.
            ScoreData.calcScoreWithResult(ScoreData.compactString(g.scoreCode), fs, scoringSystem);
            pinTotal += fs.totalRolls;
            strikeCount += fs.strikeCount;
            openFrames += g.countOpenFrames();
            spareSum += g.countSpareMarks();
            spareChances += g.countSpareChances();
            baseTotal += fs.score;
            int score = g.score;
            seriesTotal += score;
            // The first game seeds both extremes, so min is not stuck at the initial 0. Scores
            // 180, 150 and 200 give max 200 and min 150.
            if (i == 0) {
                maxScore = score;
                minScore = score;
            } else {
                if (score > maxScore) maxScore = score;
                if (score < minScore) minScore = score;
            }
        }
    }

    /**
     * Used when stats are hidden. It fills only seriesTotal, baseTotal (from each game's
     * pinTotal), maxScore and minScore. It also finishes with the bracket, achievement and
     * encoded-score steps.
     */
    private void summarizeSimple(Context ctx, ArrayList<GameData> games) {
        int n = games.size();
        this.gameCount = n;
        pinTotal = 0;
        seriesTotal = 0;
        strikeCount = 0;
        maxScore = 0;
        openFrames = 0;
        spareSum = 0;
        spareChances = 0;
        minScore = 0;
        baseTotal = 0;
        for (int i = 0; i < n; ++i) {
            GameData g = games.get(i);
            int score = g.score;
            seriesTotal += score;
            baseTotal += g.pinTotal;
            // Keep other sums zero for simple mode
            if (i == 0) {
                maxScore = score;
                minScore = score;
            } else {
                if (score > maxScore) maxScore = score;
                if (score < minScore) minScore = score;
            }
        }
        // This has to follow the loop, because updateBracket reads the gameCount and seriesTotal
        // just computed.
        this.updateBracket();
        // record achievements
        AchievementUpdater.calculateGames(games);
        // maxOfGames reduces the list to one FrameStatus, whose encode() long becomes
        // encodedScores.
        FrameStatus fs = FrameStatus.maxOfGames(games);
        this.encodedScores = fs.encode();
    }

    /**
     * Multi-user counterpart of summarizeScored. Each game is scored with its own gameType rather
     * than the session's scoringSystem, and the frame counters come from GameMultiData's own
     * methods.
     */
    private void summarizeMultiScored(ArrayList<GameMultiData> games) {
        FrameSummary fs = new FrameSummary();

        int n = games.size();
        this.gameCount = n;
        pinTotal = 0;
        seriesTotal = 0;
        strikeCount = 0;
        maxScore = 0;
        openFrames = 0;
        spareSum = 0;
        spareChances = 0;
        minScore = 0;
        baseTotal = 0;
        for (int i = 0; i < n; ++i) {
            GameMultiData g = games.get(i);
            ScoreData.calcScoreWithResult(ScoreData.compactString(g.scoreCode), fs, g.gameType);
            pinTotal += fs.totalRolls;
            strikeCount += fs.strikeCount;
            baseTotal += fs.score;
            seriesTotal += g.score;
            openFrames += g.getTotalScore();
            spareSum += g.countSpareFrames();
            spareChances += g.countNonStrikes();
            if (i == 0) {
                minScore = g.score;
                maxScore = g.score;
            } else {
                if (g.score > maxScore) maxScore = g.score;
                if (g.score < minScore) minScore = g.score;
            }
        }
    }

    /**
     * Score-only counterpart for multi-user games. baseTotal sums each game's baseScore, and the
     * frame counters stay zero.
     */
    private void summarizeMultiSimple(ArrayList<GameMultiData> games) {
        int n = games.size();
        this.gameCount = n;
        pinTotal = 0;
        seriesTotal = 0;
        strikeCount = 0;
        maxScore = 0;
        openFrames = 0;
        spareSum = 0;
        spareChances = 0;
        minScore = 0;
        baseTotal = 0;
        for (int i = 0; i < n; ++i) {
            GameMultiData g = games.get(i);
            seriesTotal += g.score;
            baseTotal += g.baseScore;
            if (i == 0) {
                maxScore = g.score;
                minScore = g.score;
            } else {
                if (g.score > maxScore) maxScore = g.score;
                if (g.score < minScore) minScore = g.score;
            }
            // Keep other sums zero for simple mode
        }
    }

    /**
     * hideStats picks the summary style. The bracket, achievement and encoded-score steps run only
     * after the counters are filled, because they depend on them.
     */
    public void summarizeGames(Context ctx, ArrayList<GameData> games) {
        if (hideStats) {
            summarizeSimple(ctx, games);
        } else {
            summarizeScored(ctx, games);
        }
        updateBracket();
        AchievementUpdater.calculateGames(games);
        encodedScores = FrameStatus.maxOfGames(games).encode();
    }

    /**
     * For multi-user games the branch depends on inputMethod 0 (score-only input), not on
     * hideStats.
     */
    public void summarizeMultiGames(ArrayList<GameMultiData> games) {
        if (isScoreOnlyInput()) {
            summarizeMultiSimple(games);
        } else {
            summarizeMultiScored(games);
        }
        updateBracket();
        AchievementUpdater.calculateMultiGames(games);
        encodedScores = FrameStatus.maxOfMultiGames(games).encode();
    }

    /**
     * Returns the ids stored by save_last_bowler. With no key stored, the default "1" yields [1],
     * and a stored empty string yields an empty list. "3,7" gives [3, 7], and an unparsable entry
     * such as "x" becomes -1 through parseIntOr.
     */
    public ArrayList<Long> load_last_bowler(Context ctx){
        ArrayList<Long> members = new ArrayList<>();
        SharedPreferences pref = ctx.getSharedPreferences("pref", ctx.MODE_PRIVATE);
        String all = pref.getString("g_last_bowlers", "1");
        if (all.length() == 0) {
            return members;
        }
        int i;
        String[] array = all.split(",");
        for (i = 0; i < array.length; i++) {
            Log.d(TAG,"load_last_bowler: [" + i + "]=" + array[i]);
            members.add(Long.valueOf(Utils.parseIntOr(array[i], -1)));
        }
        return members;
    }

    /**
     * An empty selection returns without writing, so the previous list stays. Otherwise the team
     * ids are joined with commas, so [3, 7] is stored as "3,7", the form load_last_bowler splits.
     */
    public void save_last_bowler(Context ctx, ArrayList<UserTeamData> members) {
        if (members.size()==0) {
            Log.d(TAG,"save_bowler:  no bowlers selected");
            return;
        }
        StringBuilder sb = new StringBuilder();
        int i;
        for (i = 0; i < members.size(); i++) {
            UserTeamData member= members.get(i);
            Log.d(TAG,"save_bowler: " + member.teamName + " id="+member.teamId);
            if (i!=0) {
                sb.append(",");
            }
            sb.append(member.teamId);
        }
        Log.d(TAG,"save_bowler listing = " + sb.toString());
        SharedPreferences pref = ctx.getSharedPreferences("pref", ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("g_last_bowlers", sb.toString());
        editor.commit();
    }

    /**
     * Handles only 3 to 6 games. The tiers are a perfect series of 300 per game, at least 250 per
     * game, and at least 200 per game, giving codes 3×(games−3) plus 1, 2 or 3. Four games
     * totalling 1010 reach 1000 but not 1200, so bracket becomes 5. Below 200 per game it is 0.
     */
    public void updateBracket() {
        switch (gameCount) {
            case 3:
                if (seriesTotal == 900) {
                    bracket = 3L;
                } else if (seriesTotal >= 750) {
                    bracket = 2L;
                } else if (seriesTotal >= 600) {
                    bracket = 1L;
                } else {
                    bracket = 0L;
                }
                break;
            case 4:
                if (seriesTotal == 1200) {
                    bracket = 6L;
                } else if (seriesTotal >= 1000) {
                    bracket = 5L;
                } else if (seriesTotal >= 800) {
                    bracket = 4L;
                } else {
                    bracket = 0L;
                }
                break;
            case 5:
                if (seriesTotal == 1500) {
                    bracket = 9L;
                } else if (seriesTotal >= 1250) {
                    bracket = 8L;
                } else if (seriesTotal >= 1000) {
                    bracket = 7L;
                } else {
                    bracket = 0L;
                }
                break;
            case 6:
                if (seriesTotal == 1800) {
                    bracket = 12L;
                } else if (seriesTotal >= 1500) {
                    bracket = 11L;
                } else if (seriesTotal >= 1200) {
                    bracket = 10L;
                } else {
                    bracket = 0L;
                }
                break;
            // Other game counts leave bracket unchanged. A new object keeps the long field's
            // default of 0.
            default:
                break;
        }
    }

    /**
     * Creates non-null strings and sub-objects so that loadPrefs, isChanged, copyInto and the
     * formatters can dereference them. Counters, dateMillis, bracket and encodedScores keep Java's
     * zero defaults.
     */
    private void resetDefaults() {
        id = -1;
        ballName = "";
        lane = "";
        note = "";
        userId = -1;
        hideStats = false;
        // 1 is frame input according to isFrameInput.
        inputMethod = 1;
        activity = new ActivityData();
        oil = new OilData();
        ball = new BallData();
        spareBall = new BallData();
        scoringSystem = 0;
        team = new UserTeamData();
        //handicap
        baseTotal = 0;
        hcpEnabled = false;
        autoCalc = false;
        baseMax = 210;
        percent = 90;
        average = 0;
        hcp = 0;

        noTap = 10;
        location = new LocationData();
        shoe = new ShoeData();
    }

    //constructor
    public SettingData() {
        resetDefaults();
    }

    /**
     * dateTime is in seconds; for example 1.7e9 becomes 1.7e12 milliseconds.
     */
    public SettingData(double dateTime) {
        resetDefaults();
        dateMillis = dateTime*1000.0;
    }

    public SettingData(long placeId, double dateTime, int gameCount, int Series, int pinCount, int strickCount, String note, int max_score) {
        resetDefaults();
        setValues(placeId, dateTime, gameCount, Series, pinCount, strickCount, note, max_score);
    }

    /**
     * Builds a new default instance and overwrites every field through copyInto. Sub-objects are
     * duplicated by their own copy methods rather than shared.
     */
    public SettingData copy() {
        SettingData o = new SettingData();
        copyInto(o, this);
        return o;
    }

    /**
     * Copies from src to dst and does not read this. new String throws on null, so note, ballName
     * and lane in src must be non-null.
     */
    public void copyInto(SettingData dst, SettingData src) {
        dst.id = src.id;
        dst.dateMillis = src.dateMillis;
        dst.seriesTotal = src.seriesTotal;
        dst.pinTotal = src.pinTotal;
        dst.strikeCount = src.strikeCount;
        dst.gameCount = src.gameCount;
        dst.note = new String(src.note);
        dst.maxScore = src.maxScore;
        dst.lockFlag = src.lockFlag;
        dst.openFrames = src.openFrames;
        dst.spareSum = src.spareSum;
        dst.spareChances = src.spareChances;
        dst.extraCount = src.extraCount;
        dst.version = src.version;
        dst.minScore = src.minScore;
        dst.ballName = new String(src.ballName);
        dst.lane =  new String(src.lane);
        dst.userId = src.userId;
        dst.hideStats = src.hideStats;
        dst.inputMethod = src.inputMethod;
        dst.activity = src.activity.copy();
        dst.oil = src.oil.copyOil();
        dst.ball = src.ball.copy();
        dst.spareBall = src.spareBall.copy();
        dst.scoringSystem = src.scoringSystem;
        dst.team = src.team.copy();
        dst.baseTotal = src.baseTotal;
        dst.hcpEnabled = src.hcpEnabled;
        dst.autoCalc = src.autoCalc;
        dst.hcp = src.hcp;
        dst.baseMax = src.baseMax;
        dst.percent = src.percent;
        dst.average = src.average;
        dst.noTap = src.noTap;
        dst.location = src.location.copyLocation();
        dst.shoe = src.shoe.copy();
        dst.bracket = src.bracket;
        dst.encodedScores = src.encodedScores;
        dst.handicapInMultiUser = src.handicapInMultiUser;
    }
    /**
     * Saved and loaded with the other preferences, and one of the fields isChanged compares.
     */
    public boolean handicapInMultiUser; //support handicap calculation in multi_user mode

    // --- Handicap & calculations ---
    public boolean hcpEnabled;
    public boolean autoCalc;


    /**
     * Sum of the per-game base figures set by the summaries. seriesTotal minus this is shown as
     * the handicap.
     */
    public int baseTotal;
    /**
     * percent, baseMax and average are carried into HcpData and parceled. Within this class only
     * hcp feeds a calculation, in update_handicap.
     */
    public int percent;
    public int baseMax;
    public int hcp;
    public int average;
    public int noTap;      // no-tap pin count (5..10)


    /**
     * Only locationId is stored in preferences and set by setValues. The name is read by
     * columnValue.
     */
    public LocationData location;// location address
    public ShoeData shoe;


    /**
     * Shows the configured hcp, unlike hcpLabel, which derives the value from the totals.
     */
    public String hcpText() { return hcpEnabled ? "HCP : " + hcp : "HCP : ---"; }
    /**
     * The array is indexed by 10 − noTap, so 10 maps to entry 0, 9 to 1 and 5 to 5. Values outside
     * 5..10 fall back to entry 0, so the array needs at least six entries.
     */
    public String noTapText(Context ctx) {
        String[] ar= ctx.getResources().getStringArray(R.array.NO_TAP_ARRAY);
        int len=ar.length;
        return (noTap>=5 && noTap<=10)? ar[10-noTap]:ar[0];
    }
    public String noTapLabel(Context ctx) { return ctx.getString(R.string.no_tap)+" : "+noTapText(ctx); }

    /**
     * An empty brand shows "---". The brand must be non-null.
     */
    public String formatShoeLine(Context ctx) {
        return new StringBuilder().append(ctx.getString(R.string.shoe)).append(" : ")
                .append(shoe.brand.length() == 0 ? "---" : shoe.brand).toString();
    }


    /**
     * Recomputes seriesTotal only when src differs in enabled state or hcp value, and then uses
     * this object's own fields. With baseTotal 540, hcp 20 and 3 games the result is 600. With
     * handicap disabled it is 540.
     */
    public void update_handicap(SettingData src) {
        if (src.hcpEnabled != this.hcpEnabled || src.hcp != this.hcp) {
            this.seriesTotal = this.baseTotal + (this.hcpEnabled ? this.hcp : 0) * this.gameCount;
        }
    }

    /**
     * Copies the six handicap settings; baseTotal and seriesTotal are not part of HcpData.
     */
    public HcpData toHcpData(){
            HcpData hp = new HcpData();
            hp.hcpEnabled = hcpEnabled;
            hp.autoCalc = autoCalc;
            hp.baseMax = baseMax;
            hp.percent = percent;
            hp.average = average;
            hp.hcp = hcp;
        return hp;
    }

    public String formatMax() { return String.format("%d", maxScore); }
    /**
     * Percent is openFrames over 10 frames per game, for example 6 over 2 games gives 30.0%. No
     * games or hideStats shows "---".
     */
    public String formatOpenPercent(Context ctx, boolean prefix, boolean bRound) {
        // The zero-game and hideStats branches produce the same "---" text. The divisor is nonzero
        // only in the last branch.
        String s="";
        if (gameCount==0){
            if (prefix) s=ctx.getString(R.string.OPEN_FRAME)+" : ";
            s+="---";
        }else
        if (hideStats) {
            if (prefix) s=ctx.getString(R.string.OPEN_FRAME)+" : ";
            s+="---";
        } else{
            if (!hideStats) {
                double pc = (openFrames / (gameCount * 10.0)) * 100.0;
                pc = Rounding.roundToTenth(pc, bRound);
                if (prefix) s=ctx.getString(R.string.OPEN_FRAME)+" : ";
                // s is passed back in through %s, so the label prefix survives the reassignment.
                // %.1f uses the default locale, so the decimal separator can be a comma.
                s=String.format("%s%.1f%%", s, pc);
            }
        }
        return s;
    }

    /**
     * Indexes 0 to 6 pair with valueFor's indexes. Anything outside that range returns "".
     */
    public String labelFor(Context ctx,int i)
    {
        String s="";
        if (i<0 || i>=7) return s;

        switch(i){
            case 0:
                s= ctx.getString(R.string.handicap);
                break;
            case 1:
                s= ctx.getString(R.string.BALL);
                break;
            case 2:
                s= ctx.getString(R.string.spare_ball);
                break;
            case 3:
                s=ctx.getString(R.string.LANE);
                break;
            case 4:
                s=ctx.getString(R.string.NOTE);
                break;
            case 5:
                s=ctx.getString(R.string.OIL_PATTERN);
                break;
            case 6:
                s=ctx.getString(R.string.shoe);
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * Index 0 shows the configured hcp or "---". The other indexes return the stored fields as
     * they are.
     */
    public String valueFor(Context ctx, int i)
    {
        String s="";
        if (i<0 || i>=7) return s;

        switch(i){
            case 0:
                s= hcpEnabled ? String.format("%d", hcp) : "---";
                break;
            case 1:
                s= ball.name;
                break;
            case 2:
                s=spareBall.name;
                break;
            case 3:
                s=lane;
                break;
            case 4:
                s=note;
                break;
            case 5:
                s=oil.oilName;
                break;
            case 6:
                s=shoe.brand;
                break;

            default:
                break;
        }
        return s;
    }

    /**
     * 0 and 1 match isWorldBowling. Any other code returns "".
     */
    public String scoringName(Context ctx)
    {
        String s="";
        switch(scoringSystem){
            case 0:
                s=ctx.getString(R.string.traditional_scoring);
                break;
            case 1:
                s=ctx.getString(R.string.world_bowling_scoring);
                break;

            default:
                break;
        }
        return s;
    }

    public boolean isWorldBowling() {
        return scoringSystem == 1;
    }

    /**
     * inputMethod codes: 0 is score-only, 1 is frame input and 2 is pin input.
     */
    public boolean isPinInput() {
        return inputMethod == 2;
    }

    public boolean isFrameInput() {
        return inputMethod == 1;
    }

    public boolean isScoreOnlyInput() {
        return inputMethod == 0;
    }

    /**
     * Eleven columns pair with columnValue's indexes. Date, time, activity and place come before
     * the fields that labelFor lists, so the two index schemes differ.
     */
    public String columnLabel(Context ctx, int i) {
        String s="";
        if (i<0 || i>=11) return s;

        switch(i){
            case 0:
                s= ctx.getString(R.string.DATE);
                break;
            case 1:
                s= ctx.getString(R.string.TIME);
                break;
            case 2:
                s= ctx.getString(R.string.Activity);
                break;
            case 3:
                s= ctx.getString(R.string.handicap);
                break;
            case 4:
                s=ctx.getString(R.string.PLACE);
                break;
            case 5:
                s=ctx.getString(R.string.BALL);
                break;
            case 6:
                s=ctx.getString(R.string.spare_ball);
                break;
            case 7:
                s=ctx.getString(R.string.LANE);
                break;
            case 8:
                s=ctx.getString(R.string.NOTE);
                break;
            case 9:
                s=ctx.getString(R.string.OIL_PATTERN);
                break;
            case 10:
                s=ctx.getString(R.string.shoe);
                break;

            default:
                break;
        }
        return s;

    }

    /**
     * Indexes 0 and 1 go through the date and time formatters. Index 0 needs an Activity whose
     * application is Myapp, or the cast in formatDateString fails.
     */
    public String columnValue(Context ctx,android.app.Activity mainActivity, int i) {
        String s="";
        if (i<0 || i>=11) return s;

        switch(i){
            case 0:
                s= formatDateString(ctx,mainActivity);
                break;
            case 1:
                s= formatTime(ctx);
                break;
            case 2:
                s= activity.name;
                break;
            case 3:
                s= hcpEnabled ? String.format("%d", hcp) : "---";
                break;
            case 4:
                s=location.locationName;
                break;
            case 5:
                s=ball.name;
                break;
            case 6:
                s=spareBall.name;
                break;
            case 7:
                s=lane;
                break;
            case 8:
                s=note;
                break;
            case 9:
                s=oil.oilName;
                break;
            case 10:
                s=shoe.brand;
                break;

            default:
                break;
        }
        return s;
    }


    /**
     * Rows come from gameList, but the strike, spare, total and average lines read counters from
     * the last summary. Summarize first with the same list, or the two parts disagree. Every line
     * ends with CRLF.
     */
    public String buildReport(Context ctx, android.app.Activity mainActivity, ArrayList<GameData> gameList, boolean bRound) {
        StringBuilder sb = new StringBuilder();

        sb.append(formatDateTimeString(ctx,mainActivity) + "\r\n");

        // With stats hidden, only each game's score is listed, and the frame rows and percentages
        // are omitted.
        if (hideStats) {
            for (int j = 0; j < gameList.size(); j++) {
                GameData g = gameList.get(j);
                sb.append("#" + (j + 1) + " " + ctx.getString(R.string.SCORE) + ":" + g.score + "\r\n");
            }
            sb.append(formatTotalLine(ctx) + "\r\n");
            sb.append(formatAverage(ctx,bRound) + "\r\n");
        } else {
            for (int j = 0; j < gameList.size(); j++) {
                GameData g = gameList.get(j);
                sb.append("#" + (j + 1) + " " + g.formatRow() + " " + ctx.getString(R.string.SCORE) + " : " + g.score + "\r\n");
            }
            sb.append(formatStrikePercent(ctx, true,bRound)+"\r\n");
            sb.append(formatSparePercent(ctx, true,bRound)+"\r\n");
            sb.append(formatTotalLine(ctx) + "\r\n");
            sb.append(formatAverage(ctx,bRound) + "\r\n");
        }
        return sb.toString();
    }

    // 1 decimal place
    // percent = (strikes / (games * 12)) * 100
    // with no games, --- is shown
    public String formatStrikePercent(Context ctx, boolean chk_show_show,boolean bRound) {
        // The divisor allows 12 strikes per game, so 18 strikes over 3 games gives 1800 / 36 =
        // 50.0%.
        String s="";
        if (gameCount == 0) {
            if (chk_show_show) s=ctx.getString(R.string.STRIKE)+" : ";
            s+="---";
        } else if (hideStats) {
            if (chk_show_show) s=ctx.getString(R.string.STRIKE)+" : ";
            s+="---";
        } else{
            if (!hideStats) {
                double pc = (strikeCount * 100.0) / (gameCount * 12.0);
                pc = Rounding.roundToTenth(pc, bRound);
                if (chk_show_show) s=ctx.getString(R.string.STRIKE)+" : ";
                s=String.format("%s%.1f%%", s, pc);
            }
        }
        return s;
    }
    // 1 decimal place
    // with nothing to count, --- is shown
    public String formatSparePercent(Context ctx, boolean chk_show_show, boolean bRound) {
        String s="";
        // The guard is on spareChances because it is the divisor; with games but no counted attempts
        // this shows "---" instead of dividing by zero. For example, 9 over 15 gives 60.0%.
        if (spareChances == 0) {
            if (chk_show_show) s=ctx.getString(R.string.SPARE)+" : ";
            s+="---";
        } else if (hideStats) {
            if (chk_show_show) s=ctx.getString(R.string.SPARE)+" : ";
            s+="---";
        } else{
            if (!hideStats) {
                double pc = (spareSum * 100.0) / spareChances;
                pc = Rounding.roundToTenth(pc, bRound);
                if (chk_show_show) s=ctx.getString(R.string.SPARE)+" : ";
                s=String.format("%s%.1f%%", s, pc);
            }
        }
        return s;
    }

    /**
     * Uses the default time zone. The cast drops any fractional millisecond.
     */
    public int getYear() {
        Calendar cal= Calendar.getInstance();
        cal.setTimeInMillis((long)dateMillis);
        int year=cal.get(Calendar.YEAR);
        int month=cal.get(Calendar.MONTH);
        return year;
    }

    /**
     * The app-wide ISO setting picks a year plus abbreviated month name. Otherwise DateFormatter
     * localizes the date. mainActivity's application must be Myapp.
     */
    public String formatDateForApp(Context ctx, android.app.Activity mainActivity) {
        Myapp app = (Myapp) mainActivity.getApplication();
        if (app.isIsoDateFormat()) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis((long) dateMillis);
            return new SimpleDateFormat("yyyy-MMM").format(cal.getTime());
        }
        return DateFormatter.formatDateLocalized(ctx, app, (long) dateMillis);
    }

    public String formatGameCountLine(Context ctx) { return String.format("%s : %d",  ctx.getString(R.string.NO_OF_GAME), gameCount); }
    public String formatGameCount() { return String.format("%d", gameCount); }

    /**
     * The double goes to DateFormat.format(Object) as a Number, read as milliseconds in the
     * default time zone, which yields a file-name-friendly stamp with no separators other than the
     * underscore.
     */
    public String timestampForFile() {
        return new SimpleDateFormat("yyyyMMdd_HHmm").format(dateMillis);
    }
    /**
     * The text is localized. With zero games it shows "---" instead of the 0 that maxScore would
     * hold.
     */
    public String formatMaxLine(Context ctx) { return (gameCount != 0)? String.format(Locale.getDefault(),"%s : %d",ctx.getString(R.string.MAX),maxScore): ctx.getString(R.string.MAX)+" : ---"; }
    //format:   1 decimal place
    public String formatAverageDecimal(boolean bRound)
    {
        // 545 over 3 is 181.666…, which Rounding.roundToTenth brings to one decimal under bRound
        // before %.1f formats it. Zero games returns "0", not "0.0".
        String s="";
        if (gameCount !=0)
        {
            double m = seriesTotal / (double)gameCount;
            m=Rounding.roundToTenth(m,bRound);
            s=String.format("%.1f",m);
        }
        else {
            s="0";
        }
        return s;
    }

    public String formatAverage(Context ctx, boolean bRound) {
        String s="";
        if (gameCount!=0) {
            // This is the integer counterpart of formatAverageDecimal; bRound is passed straight
            // to roundToInt.
            int n = Rounding.roundToInt((double) seriesTotal / gameCount, bRound);
            s = String.format("%s : %d", ctx.getString(R.string.AVG), n);
        }else{
            s=String.format("%s : ---",ctx.getString(R.string.AVG));
        }
        return s;
    }

    //give id, dateTime(seconds), gameCount, Series, pinCount, strickCount
    public void setValues(long placeId, double dateTime, int gameCount, int Series, int pinCount, int strickCount, String note, int max_score) {
        // placeId is narrowed to int, and dateTime is in seconds. openFrames, the spare counters
        // and minScore are not touched.
        location.locationId = (int)placeId;
        dateMillis=dateTime*1000.0;
        this.gameCount=gameCount;
        seriesTotal=Series;
        this.pinTotal=pinCount;
        strikeCount=strickCount;
        maxScore=max_score;
        this.note=note;
    }

    
    public int getMonth() {
        Calendar cal= Calendar.getInstance();
        cal.setTimeInMillis((long)dateMillis);
        int year=cal.get(Calendar.YEAR);
        // Calendar months start at 0, so January returns 0.
        int month=cal.get(Calendar.MONTH);    //zero-based month
        return month;
    }

    //Series
    public String formatTotalLine(Context ctx) {
        // Same text as formatSeriesLine apart from the label resource.
        if (gameCount!=0) {
            return String.format(Locale.getDefault(), "%s : %d", ctx.getString(R.string.TOTAL), seriesTotal);
        }
        else {
            return ctx.getString(R.string.TOTAL)+" : ---";
        }
    }
    public String formatSeriesLine(Context ctx) { return (gameCount!=0)? String.format(Locale.getDefault(),"%s : %d",ctx.getString(R.string.SERIES),seriesTotal):ctx.getString(R.string.SERIES)+" : ---"; }
    public String formatTotal() { return String.format("%d", seriesTotal); }
    public String formatSummary(Context ctx, boolean bRound) {
        String s="";
        // Shows games, max, rounded average and min on one line. Zero games shows 0 and dashes
        // instead of the zeroed fields.
        if (gameCount!=0) {
            int nAvg = Rounding.roundToInt((double) seriesTotal / gameCount, bRound);
            s=String.format(Locale.getDefault(),"%s:%d   %s:%d   %s:%d   %s:%d", ctx.getString(R.string.NO_OF_GAME), gameCount, ctx.getString(R.string.MAX), maxScore, ctx.getString(R.string.AVG), nAvg,ctx.getString(R.string.MIN),minScore);
        }else{
            s=String.format("%s:0   %s:-   %s:-   %s:-",ctx.getString(R.string.NO_OF_GAME),ctx.getString(R.string.MAX),ctx.getString(R.string.AVG),ctx.getString(R.string.MIN));

        }
        return s;
    }

    //format: yyyy-MM-dd HH:mm
    public String formatDateTimeString(Context ctx, android.app.Activity mainActivity) {
        // The ISO branch formats dateMillis as a Number in the default time zone. Otherwise
        // DateFormatter gets the value truncated to long.
        Myapp app = (Myapp) mainActivity.getApplication();
        if (app.isIsoDateFormat()) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dateMillis);
        }
        return DateFormatter.formatDateTime((long) dateMillis);
    }
    
    public String formatMinLine(Context ctx) { return (gameCount != 0)? String.format(Locale.getDefault(),"%s : %d",ctx.getString(R.string.MIN),minScore): ctx.getString(R.string.MIN)+" : ---"; }

    public String formatDateString(Context ctx, Activity mainActivity) {
        Myapp app = (Myapp) mainActivity.getApplication();

        // Follows the same app-wide ISO switch as formatDateTimeString, but without the time.
        if ( app.isIsoDateFormat()) {
            return new SimpleDateFormat("yyyy-MM-dd").format(dateMillis);
        }
        return DateFormatter.formatDateShort((long) dateMillis);
    }

    /**
     * Fourteen digits down to the second, in the default time zone.
     */
    public String formatCompactStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(dateMillis);
    }

    //format Time for output
    public String formatTime(Context ctx) {

        // Follows the device's 12/24-hour setting from the given Context.
        if (DateFormat.is24HourFormat(ctx)) {
            return new SimpleDateFormat("HH : mm").format(dateMillis);
        } else {
            return new SimpleDateFormat("hh : mm aa").format(dateMillis);
        }
    }

    public String hcpLabel() {
        // The ternaries nest as enabled ? (seriesTotal != 0 ? difference : "HCP : 0") : "HCP :
        // ---". A series of 600 on a base of 540 shows "HCP : 60".
        return hcpEnabled ? (seriesTotal!=0)?"HCP : " + (seriesTotal - baseTotal):"HCP : 0" : "HCP : ---";
    }

    public String hcpValue() {
        // Same rule as hcpLabel without the prefix, e.g. "60", "0" or "---".
        if (hcpEnabled) {
            if (seriesTotal!=0) {
                return (String.valueOf(seriesTotal - baseTotal));
            } else {
                return ("0");
            }
        } else {
            return ("---");
        }
    }

    public String describeHcp() {
        // A one-line dump of the handicap settings for logging. Booleans are shown as EN/DIS and
        // 1/0.
        return String.format(Locale.getDefault(),
                "hcpData:%s,%d,%d,auto=%d,avg=%d,hcp=%d",
                hcpEnabled ? "EN" : "DIS", baseMax, percent, autoCalc ? 1 : 0, average, hcp);
    }

    //write
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The write order here must match the Parcel constructor field for field. A reordered or
        // added write shifts every later read.
        dest.writeInt(id);
        dest.writeDouble(dateMillis);
        dest.writeInt(seriesTotal);
        dest.writeInt(pinTotal);
        dest.writeInt(strikeCount);
        dest.writeInt(gameCount);
        dest.writeString(note);
        dest.writeInt(maxScore);
        dest.writeByte((byte) (lockFlag?1:0));
        dest.writeInt(openFrames);
        dest.writeInt(spareSum);
        dest.writeInt(spareChances);
        dest.writeInt(extraCount);
        dest.writeInt(version);
        dest.writeInt(minScore);
        dest.writeString(ballName);
        dest.writeString(lane);
        dest.writeLong(userId);
        dest.writeInt(hideStats?1:0);
        dest.writeInt(inputMethod);
        dest.writeParcelable(activity, flag);
        dest.writeParcelable(oil, flag);
        dest.writeParcelable(ball, flag);
        dest.writeParcelable(spareBall, flag);
        dest.writeInt(scoringSystem);
        dest.writeParcelable(team, flag);
        dest.writeInt(baseTotal);
        dest.writeInt(hcpEnabled?1:0);
        dest.writeInt(autoCalc?1: 0);
        dest.writeInt(hcp);
        dest.writeInt(baseMax);
        dest.writeInt(percent);
        dest.writeInt(average);
        dest.writeInt(noTap);
        dest.writeParcelable(location, flag);
        dest.writeParcelable(shoe, flag);
        dest.writeLong(bracket);
        dest.writeLong(encodedScores);
        dest.writeInt(handicapInMultiUser?1:0);
    }

    //read
    public static final Creator<SettingData> CREATOR = new Creator<SettingData>() {
        @Override
        public SettingData createFromParcel(Parcel source) {
            // Android rebuilds parceled instances through CREATOR, which delegates to the Parcel
            // constructor below.
            return new SettingData(source);
        }

        @Override
        public SettingData[] newArray(int size) {
            return new SettingData[size];
        }
    };

    /**
     * resetDefaults is not called here, so every field, including the sub-objects, comes only from
     * the parcel.
     */
    public SettingData(Parcel parcel) {
        id=parcel.readInt();
        dateMillis=parcel.readDouble();
        seriesTotal=parcel.readInt();
        pinTotal=parcel.readInt();
        strikeCount=parcel.readInt();
        gameCount=parcel.readInt();
        note=parcel.readString();
        maxScore=parcel.readInt();
        // Read as a byte to match the writeByte for lockFlag.
        lockFlag=(byte)parcel.readByte()!=0;
        openFrames=parcel.readInt();
        spareSum=parcel.readInt();
        spareChances=parcel.readInt();
        extraCount=parcel.readInt();
        version=parcel.readInt();
        minScore=parcel.readInt();
        ballName=parcel.readString();
        lane=parcel.readString();
        userId= parcel.readLong();
        // Booleans other than lockFlag are read back as ints, where 1 means true.
        hideStats = (1 == parcel.readInt());
        inputMethod = parcel.readInt();
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found.
        activity = parcel.readParcelable(ActivityData.class.getClassLoader());
        oil = parcel.readParcelable(OilData.class.getClassLoader());
        ball = parcel.readParcelable(BallData.class.getClassLoader());
        spareBall = parcel.readParcelable(BallData.class.getClassLoader());
        scoringSystem = parcel.readInt();
        team = parcel.readParcelable(UserTeamData.class.getClassLoader());
        baseTotal = parcel.readInt();
        hcpEnabled = 1 == parcel.readInt();
        autoCalc = 1 == parcel.readInt();
        hcp = parcel.readInt();
        baseMax = parcel.readInt();
        percent = parcel.readInt();
        average = parcel.readInt();
        noTap = parcel.readInt();
        location = parcel.readParcelable(LocationData.class.getClassLoader());
        shoe = parcel.readParcelable(ShoeData.class.getClassLoader());
        bracket = parcel.readLong();
        encodedScores = parcel.readLong();
        handicapInMultiUser = 1 == parcel.readInt();
    }

    /**
     * Stored in preferences under g_ballname and parceled, but not shown by valueFor or
     * columnValue, which use ball.name.
     */
    public String ballName;
    public String lane;
    /**
     * Written to the parcel as a long; set to -1 by resetDefaults.
     */
    public long userId;

    /**
     * When true, summarizeGames takes the simple path, and the percentages and report show "---"
     * or scores only.
     */
    public boolean hideStats;        // hide stats
    public int inputMethod;          // input method
    public ActivityData activity;
    public OilData oil;
    public BallData ball;
    public BallData spareBall;
    public int scoringSystem;        //0=traditional, 1=World-bowling

    /**
     * Copied through copy() and parceled. No other method here reads it.
     */
    public UserTeamData team;
    /**
     * updateBracket writes 0 through 12 for 3 to 6 games.
     */
    public long bracket; // series bracket level set by updateBracket()

    /**
     * Set by both summarize entry points from FrameStatus.encode(), and carried through copyInto
     * and the parcel.
     */
    public long encodedScores; // encoded frame status of the series
}
