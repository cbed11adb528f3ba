// Stand-in for MPAndroidChart's YAxis (the library is not served here): the members the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
