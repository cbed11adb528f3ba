/*
 * Records a path as a list of line and elliptical-arc segments while tracking its start point and
 * current end point, then replays them onto an Android Path with draw. Each segment temporarily
 * maps the path back through the inverse of the given transform, adds itself in untransformed
 * coordinates, and reapplies the transform. moveTo clears the list, so the constructor starts
 * empty at the origin, and the start point itself is never replayed.
 */
package app.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PathBuilder {
   public static abstract class PathSegment {
      protected final Matrix matrix = new Matrix();
      public abstract void apply(Matrix transform, Path path);
   }

   public static class ArcSegment extends PathSegment {
      /**
       * One rectangle shared by every arc segment, refilled just before each arcTo.
       */
      private static final RectF sharedRect = new RectF();
      public float left, top, right, bottom;
      public float startAngle, sweepAngle;

      public ArcSegment(float left, float top, float right, float bottom)
      {
         this.left = left;
         this.top = top;
         this.right = right;
         this.bottom = bottom;
      }

      @Override public void apply(Matrix transform, Path path)
      {
         final Matrix matrix = this.matrix;
         transform.invert(matrix);
         path.transform(matrix);
         sharedRect.set(left, top, right, bottom);
         // forceMoveTo false joins the arc to the path's current point with a straight line.
         path.arcTo(sharedRect, startAngle, sweepAngle, false);
         path.transform(transform);
      }
   }

   public float startX, startY, lastX, lastY;

   private final List<PathSegment> segments = new ArrayList<>();

   public PathBuilder()
   {
      moveTo(0, 0);
   }

   public void arcTo(float left, float top, float right, float bottom, float startAngle,
         float sweepAngle)
   {
      ArcSegment segment = new ArcSegment(left, top, right, bottom);
      segment.startAngle = startAngle;
      segment.sweepAngle = sweepAngle;
      segments.add(segment);
      // Update the last point
      double endAngle = startAngle + sweepAngle;
      // End point on the oval at startAngle plus sweepAngle. Example: bounds 0,0,100,100 with
      // start 0 and sweep 90 give center 50,50 and radii 50, so lastX is 50 and lastY is 100, the
      // bottom of the oval.
      lastX = (left + right) * 0.5F + (right - left) / 2.0F * (float) Math.cos(Math.toRadians(endAngle));
      lastY = (top + bottom) * 0.5F + (bottom - top) / 2.0F * (float) Math.sin(Math.toRadians(endAngle));
   }

   public void draw(Matrix transform, Path path)
   {
      final List<PathSegment> segments = this.segments;
      int size = segments.size();
      for (int i = 0; i < size; i++) {
         segments.get(i).apply(transform, path);
      }
   }

   public static class LineSegment extends PathSegment {
      private float x, y;

      public LineSegment()
      {
      }

      @Override public void apply(Matrix transform, Path path)
      {
         final Matrix matrix = this.matrix;
         transform.invert(matrix);
         path.transform(matrix);
         path.lineTo(x, y);
         path.transform(transform);
      }
   }

   public void lineTo(float x, float y)
   {
      LineSegment segment = new LineSegment();
      segment.x = x;
      segment.y = y;
      segments.add(segment);
      lastX = x;
      lastY = y;
   }

   public void moveTo(float x, float y)
   {
      startX = x;
      startY = y;
      lastX = x;
      lastY = y;
      // Discards every recorded segment, so anything added before is lost.
      segments.clear();
   }
}
