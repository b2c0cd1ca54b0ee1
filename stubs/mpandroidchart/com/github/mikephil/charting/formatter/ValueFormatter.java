// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served here): turns a value into the label text drawn
// for it (axis labels, values above bars).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
