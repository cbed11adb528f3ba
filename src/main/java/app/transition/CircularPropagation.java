/*
 * Computes a transition start delay for each view from the straight-line distance between its
 * captured center and the epicenter, or the scene root's on-screen center when there is none, as a
 * share of the scene root's diagonal. Captured visibility decides whether the delay is positive or
 * negative.
 */
package app.transition;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public class CircularPropagation extends VisibilityPropagation {
    private float speedFactor = 3;

    private static float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt((x * x) + (y * y));
    }

    @Override
    public long getStartDelay(@NonNull ViewGroup sceneRoot, @NonNull Transition transition, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }
        // Start values with sign -1 are used unless the view was not visible at the start and end
        // values exist; because the both-null case returned above, positionValues is never null.
        int directionMultiplier = -1;
        TransitionValues positionValues = startValues;
        if (endValues != null && getVisibility(startValues) != View.VISIBLE) {
            positionValues = endValues;
            directionMultiplier = 1;
        }
        int viewCenterX = getCenterX(positionValues);
        int viewCenterY = getCenterY(positionValues);
        Rect epicenter = transition.getEpicenter();
        int pivotX;
        int pivotY;
        if (epicenter != null) {
            pivotX = epicenter.centerX();
            pivotY = epicenter.centerY();
        } else {
            int[] loc = new int[2];
            sceneRoot.getLocationOnScreen(loc);
            pivotX = Math.round(loc[0] + (sceneRoot.getWidth() / 2) + sceneRoot.getTranslationX());
            pivotY = Math.round(loc[1] + (sceneRoot.getHeight() / 2) + sceneRoot.getTranslationY());
        }
        float distanceToCenter = distance(viewCenterX, viewCenterY, pivotX, pivotY);
        float maxDistance = distance(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());
        float distanceFraction = distanceToCenter / maxDistance;
        long duration = transition.getDuration();
        if (duration < 0) {
            duration = 300;
        }
        // Example: duration 300, with a view 500 px from the pivot in a 600x800 root (diagonal
        // 1000), gives 300 * 1 / 3 * 0.5 = 50 ms, or -50 with sign -1.
        return Math.round(duration * directionMultiplier / speedFactor * distanceFraction);
    }
}
