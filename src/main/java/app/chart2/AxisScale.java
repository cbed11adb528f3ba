/*
 * Stores one scaling mode plus integer min and max, both 1000 at first, with no mode chosen;
 * fixMax is its only setter method and switches to the fixed mode.
 */
package app.chart2;

public class AxisScale {
    final String tag = "bowlapp";
    final int MODE_NONE = 0;
    final int MODE_AUTO = 1;
    final int MODE_FIXED = 2; //max fixed
    final int MODE_RANGE = 3; //from min to max
    int mode = MODE_NONE;
    int min = 1000;
    int max = 1000;

    public int getMin()
    {
        return min;
    }

    public int getMax()
    {
        return max;
    }

    public boolean isAuto()
    {
        return mode==MODE_AUTO;
    }

    public boolean isRange()
    {
        return mode==MODE_RANGE;
    }

    public boolean isFixed()
    {
        return mode==MODE_FIXED;
    }

    /**
     * Returns this for chaining, e.g. new AxisScale().fixMax(20).
     */
    public AxisScale fixMax(int max)
    {
        mode=MODE_FIXED;
        this.max = max;
        return this;
    }

}
