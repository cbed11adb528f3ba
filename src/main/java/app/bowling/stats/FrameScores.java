/*
 * Plain holder for four int counters: score, spare, strike and pin.
 */
package app.bowling.stats;

public class FrameScores {
    public int score;
    public int spare;
    public int strike;
    public int pin;
}
