/*
 * Exposes the opacity of a ViewGroup's children as an animatable Float property: the value is kept
 * in a view tag on the group, so reading returns the last value set, and setting pushes that alpha
 * onto every child present at that moment.
 */
package app.anim;

import android.util.Property;
import android.view.ViewGroup;

import com.google.android.material.R;

/**
 * Property wrapper around a ViewGroup's alpha, which modifies its children.
 */
public class ChildrenAlphaProperty extends Property <ViewGroup, Float> {
    public static final Property <ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty ("childrenAlpha");

    private ChildrenAlphaProperty (String name) {
        super (Float.class, name);
    }

    @Override
    public Float get (ViewGroup group) {
        // Returns 1 (fully opaque) when no value has been stored yet.
        return group.getTag (R.id.mtrl_internal_children_alpha_tag) != null ?
                (Float) group.getTag (R.id.mtrl_internal_children_alpha_tag) : 1f;
    }

    @Override
    public void set (ViewGroup group, Float value) {
        float alpha = value.floatValue ();
        group.setTag (R.id.mtrl_internal_children_alpha_tag, alpha);
        final int count = group.getChildCount ();
        for (int i = 0; i < count; i++) {
            group.getChildAt (i).setAlpha (alpha);
        }
    }
}
