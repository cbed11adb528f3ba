/*
 * Holds a frame index (0 to 9) and a slot within it (0 to 2), as filled by
 * ScoreStrings.toFramePosition.
 */
package app.belrevan;

public class FramePosition
{
    public int frame;
    public int slot;
}
