// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView is not served here): handed the picker's custom layout (the one
// given to setLayoutRes) once it is inflated, to bind its own views.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
