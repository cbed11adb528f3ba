package com.norritec.Activity_compare;

import android.content.Context;

import app.bowling.stats.BowlingStats;
import app.bowling.stats.GameStats;

import java.util.Collections;

/**
 * The statistics of the two filters compared on Activity_compare_tab. The rows are those of the
 * first filter; the second filter's value is read at the same row, so setSeries gives both the
 * same series lengths in the same order.
 */
public class CompareSeries
{
    public BowlingStats filter1Series = new BowlingStats();
    public BowlingStats filter2Series = new BowlingStats();

    /**
     * A series length that only one filter has gets an invalid entry (shown as "---") in the
     * other, and both lists are sorted by the number of games.
     */
    public void setSeries(BowlingStats first, BowlingStats second)
    {
        filter1Series = first;
        filter2Series = second;
        first.rebuildGameNumbers();
        second.rebuildGameNumbers();
        for (int game_no : first.gameNumbers) {
            if (!second.containsGameNumber(game_no)) second.gameStatsList.add(new GameStats(game_no).invalidate());
        }
        for (int game_no : second.gameNumbers) {
            if (!first.containsGameNumber(game_no)) first.gameStatsList.add(new GameStats(game_no).invalidate());
        }
        Collections.sort(first.gameStatsList, new GameStats.GameNumberComparator());
        Collections.sort(second.gameStatsList, new GameStats.GameNumberComparator());
    }

    public String getFilter1Name(Context context, int position)
    {
        return filter1Series.sectionTitle(context, position);
    }

    public String getFilter1Text(Context context, int position)
    {
        return filter1Series.rowLabel(context, position);
    }

    public String getFilter1Value(Context context, int position, boolean roundHalfUp)
    {
        return filter1Series.rowValue(context, position, roundHalfUp);
    }

    public String getFilter2Value(Context context, int position, boolean roundHalfUp)
    {
        return filter2Series.rowValue(context, position, roundHalfUp);
    }

    public boolean hasFilter1Series(int position)
    {
        return filter1Series.isSeriesHeaderRow(position);
    }
}
