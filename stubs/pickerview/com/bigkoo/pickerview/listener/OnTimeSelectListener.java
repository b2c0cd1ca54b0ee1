// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView is not served here): told the date chosen in the time wheels
// when the picker returns its data.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
