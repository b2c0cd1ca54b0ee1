// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView is not served here): told the positions chosen in the option
// wheels (0 for a wheel that is not shown) when the picker returns its data.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
