// Stand-in for MPAndroidChart's XAxis (the library is not served here): the members the app calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
