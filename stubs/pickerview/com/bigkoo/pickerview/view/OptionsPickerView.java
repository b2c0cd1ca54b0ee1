// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView is not served here): picks one of a list of
// options on a single wheel; returnData() hands the chosen position (0 for the second and third columns, which the app
// never fills) to the OnOptionsSelectListener. Its layout holds the wheel in the view of id optionspicker.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private WheelView wheel;
    private List<T> options1;

    public OptionsPickerView(PickerOptions options) {
        super(options, R.id.optionspicker);
    }

    public void setPicker(List<T> options1Items) {
        options1 = options1Items;
        if (wheel == null) wheel = addWheel();
        wheel.setItems(options1);
        wheel.setCurrentItem(0);
    }

    public void returnData() {
        if (mPickerOptions.optionsSelectListener == null || options1 == null) return;
        mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, contentView);
    }
}
