/*
 * Computes a transition start delay from how far a view's captured center lies from the scene edge
 * opposite the gravity side, plus its sideways offset from the epicenter, divided by the scene
 * root's width or height. Gravity defaults to BOTTOM and can be changed with setGravity; START and
 * END resolve to LEFT or RIGHT by layout direction. The visibility-based sign and the 300 ms
 * fallback duration match CircularPropagation.
 */
package app.transition;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import androidx.core.view.ViewCompat;

public class SlidePropagation extends VisibilityPropagation {
    private float speedFactor = 3;
    private int gravity = Gravity.BOTTOM;

    /**
     * Example for BOTTOM: with scene top 0 and a view center at y 400 lying 100 px sideways from
     * the pivot, the distance is 400 + 100 = 500. Any gravity other than the four sides gives 0,
     * and so no delay.
     */
    private int getDistanceToEdge(View view, int viewCenterX, int viewCenterY, int pivotX, int pivotY, int sceneLeft, int sceneTop, int sceneRight, int sceneBottom) {
        int distance = 0;
        int gravity = this.gravity;
        // Resolution happens on a local copy so the field keeps START or END; getStartDelay passes
        // the scene root, so the root's layout direction decides.
        if (gravity == Gravity.START) {
            gravity = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL ?
                Gravity.RIGHT : Gravity.LEFT;
        } else if (gravity == Gravity.END) {
            gravity = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL
                ? Gravity.LEFT : Gravity.RIGHT;
        }
        switch (gravity) {
            case Gravity.LEFT:
                distance = sceneRight - viewCenterX + Math.abs(pivotY - viewCenterY);
                break;
            case Gravity.RIGHT:
                distance = viewCenterX - sceneLeft + Math.abs(pivotY - viewCenterY);
                break;
            case Gravity.TOP:
                distance = sceneBottom - viewCenterY + Math.abs(pivotX - viewCenterX);
                break;
            case Gravity.BOTTOM:
                distance = viewCenterY - sceneTop + Math.abs(pivotX - viewCenterX);
                break;
        }
        return distance;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Reads the unresolved field, so START and END also select the width.
     */
    private int getExtent(@NonNull ViewGroup sceneRoot) {
        switch (gravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.START:
            case Gravity.END:
                return sceneRoot.getWidth();
        }
        return sceneRoot.getHeight();
    }

    @Override
    public long getStartDelay(@NonNull ViewGroup sceneRoot, @NonNull Transition transition, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }
        Rect epicenter = transition.getEpicenter();
        int directionMultiplier = -1;
        TransitionValues positionValues = startValues;
        if (endValues != null && getVisibility(startValues) != View.VISIBLE) {
            positionValues = endValues;
            directionMultiplier = 1;
        }
        int viewCenterX = getCenterX(positionValues);
        int viewCenterY = getCenterY(positionValues);

        int[] loc = new int[2];
        sceneRoot.getLocationOnScreen(loc);
        // Scene bounds are in screen coordinates and include the rounded translation, matching how
        // VisibilityPropagation captures view centers.
        int left = loc[0] + Math.round(sceneRoot.getTranslationX());
        int top = loc[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();

        int pivotX;
        int pivotY;
        if (epicenter != null) {
            pivotX = epicenter.centerX();
            pivotY = epicenter.centerY();
        } else {
            // Without an epicenter the pivot is the scene center, rounded down by integer
            // division.
            pivotX = (left + right) / 2;
            pivotY = (top + bottom) / 2;
        }
        float distanceFraction = (float) getDistanceToEdge(sceneRoot, viewCenterX, viewCenterY, pivotX, pivotY,
            left, top, right, bottom) / getExtent(sceneRoot);
        long duration = transition.getDuration();
        if (duration < 0) {
            duration = 300;
        }

        // Continuing the BOTTOM example with height 1000: fraction 0.5, duration 300 and
        // speedFactor 3 give 50 ms, or -50 for the start-values case.
        return Math.round(duration * directionMultiplier / speedFactor * distanceFraction);
    }
}
