/*
 * Abstract contract for computing per-view transition start delays from captured transition
 * values.
 */
package app.transition;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public abstract class TransitionPropagation {

    /**
     * startValues and endValues may each be null; both subclasses shown return 0 when both are
     * null.
     */
    public abstract long getStartDelay(@NonNull ViewGroup sceneRoot, @NonNull Transition transition, TransitionValues startValues, TransitionValues endValues);

    public abstract void captureValues(@NonNull TransitionValues values);

    @Nullable
    public abstract String[] getPropagationProperties();
}
