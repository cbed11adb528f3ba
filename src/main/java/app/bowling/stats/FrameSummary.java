package app.bowling.stats;

/**
 * Result of scoring one ball position or a whole game. ScoreData.toPosition and fillPosition set
 * frame and ball, fillAttemptInfo sets the button flags, and the calcScore methods and
 * ScoreDataEx.buildSummary set score, totalRolls and strikeCount.
 */
public class FrameSummary {
    public int frame;           // frame 0 to 9
    public int ball;            // ball in the frame, 1 to 3 (4 past the last ball)
    public char mark;           // mark of the roll read
    public int score;           // pins of the roll read, or the game total
    public int spareBonus;      // 10 when the roll read is a spare

    public boolean canAdd;
    public boolean canSpare;
    public boolean canStrike;
    public boolean completed;
    public boolean editable;

    public int totalRolls;      // balls thrown in the game
    public int strikeCount;     // strikes in the game
}
