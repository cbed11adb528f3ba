// Stand-in for MPAndroidChart's RadarEntry (the library is not served here): the members the app calls.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
