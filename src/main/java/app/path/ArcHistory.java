/*
 * Holds four arc visitor slots and four horizontal-line visitor slots for a path. The static
 * initializer creates one NullPathVisitor and one HorizontalLineVisitor, and every instance's
 * slots start pointing at those same two shared objects. Only the head line can be replaced,
 * through setLineHead; the other seven getters keep returning the shared defaults.
 */
package app.path;

public class ArcHistory
{
    private static final NullPathVisitor DEFAULT_ARC;
    private static final HorizontalLineVisitor DEFAULT_LINE;
    private HorizontalLineVisitor lineHead;
    private NullPathVisitor firstArc;
    private NullPathVisitor secondArc;
    private NullPathVisitor thirdArc;
    private NullPathVisitor fourthArc;
    private HorizontalLineVisitor lineSecond;
    private HorizontalLineVisitor lineThird;
    private HorizontalLineVisitor lineTail;

    static {
        DEFAULT_ARC = new NullPathVisitor();
        DEFAULT_LINE = new HorizontalLineVisitor();

    }

    public ArcHistory()
    {
        // Each slot is copied from the one before, so after the chain all four arcs refer to
        // DEFAULT_ARC and all four lines to DEFAULT_LINE.
        NullPathVisitor defaultArc = DEFAULT_ARC;
        firstArc = defaultArc;
        NullPathVisitor previousFirstArc = this.firstArc;
        secondArc = previousFirstArc;
        NullPathVisitor previousSecondArc = this.secondArc;
        thirdArc = previousSecondArc;
        NullPathVisitor previousThirdArc = this.thirdArc;
        fourthArc = previousThirdArc;
        HorizontalLineVisitor defaultLine = DEFAULT_LINE;
        lineHead = defaultLine;
        HorizontalLineVisitor previousLineHead = this.lineHead;
        lineSecond = previousLineHead;
        HorizontalLineVisitor previousLineSecond = this.lineSecond;
        lineThird = previousLineSecond;
        HorizontalLineVisitor previousLineThird = this.lineThird;
        lineTail = previousLineThird;
    }

    public HorizontalLineVisitor getThirdLine()
    {
        return this.lineThird;
    }

    public NullPathVisitor getFourthArc()
    {
        return this.fourthArc;
    }

    public NullPathVisitor getThirdArc()
    {
        return this.thirdArc;
    }

    public HorizontalLineVisitor getLineTail()
    {
        return this.lineTail;
    }

    public HorizontalLineVisitor getLineSecond()
    {
        return this.lineSecond;
    }

    public HorizontalLineVisitor getLineHead()
    {
        return this.lineHead;
    }

    public NullPathVisitor getFirstArc()
    {
        return this.firstArc;
    }

    public NullPathVisitor getSecondArc()
    {
        return this.secondArc;
    }

    public void setLineHead(HorizontalLineVisitor line)
    {
        // No null check; a null passed here is returned as is by getLineHead.
        lineHead = line;
    }
}
