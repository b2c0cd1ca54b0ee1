// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served here): the legend (a colour square and the label
// of each data set) under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
