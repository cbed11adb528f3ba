// Stand-in for MPAndroidChart's Legend (the library is not served here): the members the app calls.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
