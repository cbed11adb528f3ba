/*
 * Contract for a target that reports its scale and visibility and accepts a drawable and its
 * bounds.
 */
package app.graphics;

import android.graphics.drawable.Drawable;

public interface DrawableSurface {
    float getScale();
    boolean isVisible();
    void setDrawable(Drawable drawable);    //重新设置 drawable
    void setBounds(int left, int top, int right, int bottom);
}
