/*
 * Appends a line to the given x on the zero y line, ignoring y.
 */
package app.path;

public class HorizontalLineVisitor
{
    public void visit(float x, float y, PathBuilder pathBuilder)
    {
        float endY;
        PathBuilder target;
        target = pathBuilder;
        endY = 0F;
        target.lineTo(x, endY);
    }
}
