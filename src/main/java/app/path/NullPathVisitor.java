/*
 * Accepts a point and path builder and leaves the builder unchanged.
 */
package app.path;

public class NullPathVisitor
{
    public void visit(float x, float y, PathBuilder pathBuilder)
    {
    }
}
