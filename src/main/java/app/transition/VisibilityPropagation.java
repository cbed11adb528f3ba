/*
 * Captures each view's visibility and on-screen center, then reads them back for subclasses that
 * compute start delays. Both values are stored in the TransitionValues map under this class's two
 * keys, which getPropagationProperties reports. Readers fall back when data is missing: visibility
 * becomes GONE and each center coordinate becomes -1.
 */
package app.transition;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.TransitionValues;

public abstract class VisibilityPropagation extends TransitionPropagation {
    private static final String PROPNAME_VISIBILITY = "android:visibilityPropagation:visibility";
    private static final String PROPNAME_VIEW_CENTER = "android:visibilityPropagation:center";

    private static final String[] VISIBILITY_PROPAGATION_VALUES = {PROPNAME_VISIBILITY, PROPNAME_VIEW_CENTER};

    private static int getCenterComponent(TransitionValues values, int index) {
        if (values == null) {
            return -1;
        }
        int[] center = (int[]) values.values.get(PROPNAME_VIEW_CENTER);
        if (center == null) {
            return -1;
        }
        return center[index];
    }

    @Override
    public void captureValues(@NonNull TransitionValues values) {
        View view = values.view;
        // Prefers a visibility already captured under the visibility transition's key, and falls
        // back to the view's current visibility.
        Integer visibility = (Integer) values.values.get("android:visibility:visibility");
        if (visibility == null) {
            visibility = view.getVisibility();
        }
        values.values.put(PROPNAME_VISIBILITY, visibility);
        int[] loc = new int[2];
        // Example: a 50x30 view at screen (100, 200) with translation (10.4, 0) stores center (100
        // + 10 + 25, 200 + 0 + 15) = (135, 215).
        view.getLocationOnScreen(loc);
        loc[0] += Math.round(view.getTranslationX());
        loc[0] += view.getWidth() / 2;
        loc[1] += Math.round(view.getTranslationY());
        loc[1] += view.getHeight() / 2;
        values.values.put(PROPNAME_VIEW_CENTER, loc);
    }

    @Nullable
    @Override
    public String[] getPropagationProperties() {
        return VISIBILITY_PROPAGATION_VALUES;
    }

    public int getVisibility(TransitionValues values) {
        if (values == null) {
            return View.GONE;
        }
        Integer visibility = (Integer) values.values.get(PROPNAME_VISIBILITY);
        if (visibility == null) {
            return View.GONE;
        }
        return visibility;
    }

    public int getCenterX(TransitionValues values) {
        return getCenterComponent(values, 0);
    }

    public int getCenterY(TransitionValues values) {
        return getCenterComponent(values, 1);
    }
}
