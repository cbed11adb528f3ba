package stat;

import app.bowling.stats.AwardIconLookup;
import app.bowling.stats.FrameStatus;

import com.norritec.data.GameData;
import com.norritec.data.SettingData;

import java.util.ArrayList;

/**
 * How often one award was won. Types 0-11 are the series awards, the brackets 1-12 of
 * SettingData.updateBracket; types 12-22 are the game awards packed by FrameStatus: the gold,
 * silver and bronze medal (score codes 1-3), the cups for 3, 6, 9 and 12 strikes in a row
 * (strike codes 1-4), the shields for 3, 6 and 9 spares (spare codes 1-3) and the 7-10 award.
 * secondCount is the count of a second data set when two are compared.
 */
public class StatRecord {
    public static final int typeCount = 23;
    public int type;
    public int firstCount = 0;
    public int secondCount = 0;

    public StatRecord(int type) {
        this.type = type;
    }

    public int getCount() {
        return firstCount;
    }

    public int getIconResId() {
        if (type < 12) {
            return AwardIconLookup.awardIconFor(type + 1);
        }
        FrameStatus award = new FrameStatus();
        if (type < 15) {
            award.score = type - 11;
            return award.medalIcon();
        }
        if (type < 19) {
            award.strike = type - 14;
            return award.cupIcon();
        }
        if (type < 22) {
            award.spare = type - 18;
            return award.shieldIcon();
        }
        award.pin = 1;
        return award.pinIcon();
    }

    public String describe() {
        return String.format("StatRecord type=%d first=%d second=%d", type, firstCount, secondCount);
    }

    /**
     * One record per type, in type order: each series counts its bracket, each game the awards
     * packed in its achievement field. With skipEmpty, records with a zero count are left out.
     */
    public static ArrayList<StatRecord> build(ArrayList<SettingData> series, ArrayList<GameData> games, boolean skipEmpty) {
        ArrayList<StatRecord> records = new ArrayList<>();
        for (int i = 0; i < typeCount; i++) {
            records.add(new StatRecord(i));
        }
        for (SettingData s : series) {
            if (s.bracket >= 1 && s.bracket <= 12) {
                records.get((int) s.bracket - 1).firstCount++;
            }
        }
        for (GameData g : games) {
            FrameStatus status = FrameStatus.decode(g.achievement);
            if (status.score != 0) records.get(11 + status.score).firstCount++;
            if (status.strike != 0) records.get(14 + status.strike).firstCount++;
            if (status.spare != 0) records.get(18 + status.spare).firstCount++;
            if (status.pin != 0) records.get(22).firstCount++;
        }
        if (skipEmpty) {
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).firstCount == 0) records.remove(i);
            }
        }
        return records;
    }
}
