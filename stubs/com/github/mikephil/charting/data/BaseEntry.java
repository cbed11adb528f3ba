// Stand-in for MPAndroidChart's BaseEntry (the library is not served here): the members the app calls.
package com.github.mikephil.charting.data;

public abstract class BaseEntry {

    private float y = 0f;

    public BaseEntry() {
    }

    public BaseEntry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
