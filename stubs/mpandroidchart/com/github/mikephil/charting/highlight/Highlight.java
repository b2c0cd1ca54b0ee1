// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served here): the selected value of a chart. The
// app only names the type (in its OnChartValueSelectedListener), so it has no members.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
