package zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * Keeps the content rectangle inside the view and a pan/zoom matrix, and clamps that matrix's
 * scale and translation to limits tied to the rectangle and the margins.
 */
public class ZoomMatrixState {
    /**
     * The current (constrained) pan/zoom matrix.
     */
    protected final Matrix baseMatrix = new Matrix();
    /**
     * View pixel coordinates. setContentBounds takes right and bottom as insets, but they are
     * stored here as absolute coordinates.
     */
    protected RectF contentRect = new RectF();
    /**
     * Width of the view.
     */
    protected float viewWidth = 0;
    /**
     * Height of the view.
     */
    protected float viewHeight = 0;

    /**
     * Minimums never drop below 1 because the setters raise smaller values. Maximums of
     * Float.MAX_VALUE mean no upper bound.
     */
    private float minScaleY = 1;
    private float maxScaleY = Float.MAX_VALUE;
    private float minScaleX = 1;
    private float maxScaleX = Float.MAX_VALUE;

    private float scaleX = 1F;
    private float scaleY = 1F;
    private float transX = 0;
    private float transY = 0;

    // Extra horizontal translation allowed beyond the content bounds
    private float marginX = 0;
    // Extra vertical translation allowed beyond the content bounds
    private float marginY = 0;

    protected float[] scratchValues = new float[9];
    protected Matrix tempMatrix = new Matrix();
    /**
     * Shared buffer reused by every constrainMatrix call, so no array is allocated per call.
     */
    protected final float[] matrixValues = new float[9];


    public boolean isRightAtLeast(final float right) {
        // Truncates right to two decimals and then allows 1 px of slack. Example: right 200.567
        // becomes 200.56, so this is true when contentRect.right >= 199.56.
        return contentRect.right >= (int) (right * 100) / 100f - 1;
    }

    /**
     * Determines whether the top screen is less than or equal to the location
     * given.
     *
     * @param top   viewport location for comparison
     * @return true if the top edge is less than or equal to the
     * location given
     */
    public boolean isTopAtMost(final float top) {
        return contentRect.top <= top;
    }

    /**
     * Determines whether the given horizontal location lies within the
     * content rectangle.
     *
     * @param leftOffset the horizontal location of the guide */
    public boolean isHorizontalContained(final float leftOffset) {
        return isLeftAtMost(leftOffset)
                && isRightAtLeast(leftOffset);
    }

    /**
     * Determines whether the given vertical location lies within the
     * content rectangle.
     *
     * @param centerY the vertical location of the guide */
    public boolean isVerticalContained(final float centerY) {
        return isTopAtMost(centerY)
                && isBottomAtLeast(centerY);
    }

    public void setContentBounds(final float left, final float top,
                                 final float right, final float bottom) {
        // Right and bottom are distances from the view's far edges. Example: view width 1080 and
        // right 40 give contentRect.right = 1040. The view size must already be set.
        contentRect.set(left, top, viewWidth - right, viewHeight - bottom);
    }
    public float getMinContentSize() {
        return Math.min(contentRect.width(), contentRect.height());
    }
    public boolean hasNoMargin() {
        return marginX <= 0 && marginY <= 0;
    }

    /**
     * Resize view component to match the new requested bounds.
     *
     * @param width  New view component size.
     * @param height New view component size.
     */
    public void setViewSize(float width, float height) {
        // Insets are read before the size changes so the content keeps the same distance to every
        // view edge after the resize.
        final float previousLeft = getLeftEdge();
        final float previousTop = getTopEdge();
        final float previousRight = getRightGap();
        final float previousBottom = getBottomGap();

        viewHeight = height;
        viewWidth = width;

        setContentBounds(previousLeft, previousTop, previousRight,
                previousBottom);
    }
    public boolean isLeftAtMost(final float left) {
        // Must add a small amount because of rounding precision is valid
        return contentRect.left <= left + 1;
    }

    public boolean isBottomAtLeast(final float bottom) {
        // Truncates to two decimals like isRightAtLeast, but with no slack. Example: bottom
        // 500.129 is compared as 500.12.
        return contentRect.bottom >= (int) (bottom * 100) / 100f;
    }

    public void setMarginX(float marginX) {
        // Margins are given in dp and stored in pixels.
        this.marginX = BallDao.convertDpToPixel(marginX);
    }

    public void setMarginY(float marginY) {
        this.marginY = BallDao.convertDpToPixel(marginY);
    }
    /**
     * Move the content so that the given point ends up at the content's
     * top-left corner.
     *
     * @param point a 2-element array containing x and y point coordinates
     * in image view frame*/

    public void moveToPoint(float[] point, View view) {
        // Uses the shared tempMatrix, so the result is held only in baseMatrix and in that shared
        // instance.
        Matrix movePointMatrix = tempMatrix;
        movePointMatrix.reset();
        movePointMatrix.set(baseMatrix);
        // Shifts the point onto the content's top-left corner. Example: point (300, 200), left 50,
        // top 20 gives a post-translate of (-250, -180). The clamp applied afterwards may stop it
        // short.
        movePointMatrix.postTranslate(
                -(point[0] - getLeftEdge()),
                -(point[1] - getTopEdge()));
        applyMatrix(movePointMatrix, view,true);
    }
    /**
     * Constrains the matrix scale to the min/max scale bounds and its
     * translation to the given bounds plus margins.
     *
     * @param m Matrix being operated on.
     */
    public void constrainMatrix(Matrix m, RectF bounds) {
        // Only scale and translation entries are rewritten; skew and perspective entries pass
        // through unchanged. Scale is clamped first because the translation limits use the clamped
        // scale.
        m.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        // Constrain uniform scaling to min/max scale bounds
        this.scaleX = Math.min(Math.max(minScaleX, scaleX), maxScaleX);
        this.scaleY = Math.min(Math.max(minScaleY, scaleY), maxScaleY);

        // A null bounds leaves width and height at 0, so translation is then limited to the
        // margins alone.
        float width = 0;
        float height= 0;
        if (bounds != null) {
            width = bounds.width();
            height = bounds.height();

        }

        // Constrain translation to the content rect
        this.transX = Math.min(Math.max(transX, -width * (this.scaleX - 1) - marginX), marginX);
        // The Y range is mirrored from X: transY stays within [-marginY, height * (scaleY - 1) +
        // marginY]. Example: height 400, scaleY 2, margin 0 gives [0, 400]. Since scale is at
        // least 1, the upper limit is never below -marginY.
        this.transY = Math.max(Math.min(transY, height * (this.scaleY - 1) + marginY), -marginY);

        // The clamped values also stay in the fields, which the canScale and isScaleAtMin checks
        // read.
        matrixValues[Matrix.MTRANS_X] = this.transX;
        matrixValues[Matrix.MSCALE_X] = this.scaleX;
        matrixValues[Matrix.MTRANS_Y] = this.transY;
        matrixValues[Matrix.MSCALE_Y] = this.scaleY;

        m.setValues(matrixValues);
    }


    /**
     * Distance from the bottom of the content rect to the bottom of the view.
     * @return value in screen pixel units
     */
    public float getBottomGap() {
        return viewHeight - contentRect.bottom;
    }

    /**
     * Get left edge of the content rect, measured from left side of the view port
     * @return value in screen pixel units
     */
    public float getLeftEdge() {
        return contentRect.left;
    }
    /**
     * Get distance from the right edge of the content rect to the right side of the view.
     * When this is 0, the right side of the content touches the right side of the widget
     *
     * @return value in screen pixel units
     */
    public float getRightGap() {
        return viewWidth - contentRect.right;
    }

    /**
     * Get top edge of the content rect, measured from top of the view
     * @return value in screen pixel units
     */
    public float getTopEdge() {
        return contentRect.top;
    }

    /**
     * Constrains the given matrix, stores it as the base matrix and copies the
     * constrained values back into it.
     */
    public Matrix applyMatrix(Matrix baseMatrix, View view, boolean refresh){
        // The argument is clamped through this.baseMatrix and then overwritten with the result, so
        // the caller's matrix and the return value are the same clamped object.
        this.baseMatrix.set(baseMatrix);
        constrainMatrix(this.baseMatrix, contentRect);
        if(refresh) {
            view.invalidate();
        }
        baseMatrix.set(this.baseMatrix);
        return baseMatrix;
    }

    public void setMaxScaleX(float maxScaleX) {
        // 0 means no upper bound.
        if (maxScaleX == 0) {
            this.maxScaleX = Float.MAX_VALUE;
        } else {
            this.maxScaleX = maxScaleX;
        }
        // Re-clamps the current matrix right away so a new limit applies without waiting for a
        // gesture. The view is not invalidated.
        constrainMatrix(baseMatrix, contentRect);
    }

    public void setMaxScaleY(float maxY) {
        if (maxY == 0) {
            maxScaleY = Float.MAX_VALUE;
        } else {
            this.maxScaleY = maxY;
        }
        constrainMatrix(baseMatrix, contentRect);
    }
    public void setMinScaleX(float minX) {
        // Values below 1 are raised to 1, so content never zooms out below its unscaled size.
        this.minScaleX = minX < 1 ? 1 : minX;
        constrainMatrix(baseMatrix, contentRect);
    }

    public void setMinScaleY(float minY) {
        this.minScaleY = minY < 1 ? 1 : minY;
        constrainMatrix(baseMatrix, contentRect);
    }
    /**
     * Scale matrix to the given x&y scale factors about a pivot point.
     *
     * @param absScaleX    X scale factor
     * @param absScaleY    Y scale factor
     * @param scaleCenterX Scale pivot
     * @param scaleCenterY Scale pivot
     * @param target       Matrix to be set to the scaled image matrix.
     */
    public void computeScaledMatrix(float absScaleX, float absScaleY,
                                                           float scaleCenterX, float scaleCenterY,
                                                           Matrix target) {
        // Builds on baseMatrix without changing it. The result is not constrained until it passes
        // through applyMatrix.
        target.reset();
        target.set(baseMatrix);
        target.postScale(absScaleX, absScaleY,
                scaleCenterX, scaleCenterY);
    }


    public boolean canScaleUpX() {
        // Reads the scale kept by the last constrainMatrix call, not the live matrix.
        return scaleX < maxScaleX;
    }

    public boolean canScaleUpY() {
        return scaleY < maxScaleY;
    }

    public boolean canScaleDownX() { return scaleX > minScaleX; }

    public boolean canScaleDownY() { return scaleY > minScaleY; }

    public float getBottom() {
        return contentRect.bottom;
    }
    public float getHeight() {
        return contentRect.height();
    }
    public float getLeft() {
        return contentRect.left;
    }

    public float getRight() {
        return contentRect.right;
    }
    public float getTop() {
        return contentRect.top;
    }

    public float getWidth() {
        return contentRect.width();
    }
    public float getViewHeight() {
        return viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public PointValue getCenter() {
        return PointValue.getInstance(contentRect.centerX(), contentRect.centerY());
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }


    public boolean isScaleXAtMin() {
        // True only when the scale is at or below the minimum and that minimum is 1. With
        // minScaleX 1.5 this is never true.
        return !(scaleX > minScaleX) && !(minScaleX > 1);
    }

    public boolean isScaleYAtMin() {
        return !(scaleY > minScaleY) && !(minScaleY > 1);
    }

    public boolean isScaleAtMin() {
        return isScaleXAtMin() && isScaleYAtMin();
    }

    /**
     * Checks if given location is contained within the content rect
     *
     * @param x x coord in image frame
     * @param y y coord in image frame
     * @return true if location is within the frame
     */
    public boolean isInside(float x, float y) {
        return isHorizontalContained(x) && isVerticalContained(y);
    }

}
