/*
 * Pairs a packed game value, starting at -1, with a frame index.
 */
package app.bowling.stats;

public class GameRecordRef {
    public long packedGame = -1;
    public int frameIndex = 0;
}
