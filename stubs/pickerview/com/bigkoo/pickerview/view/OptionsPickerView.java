// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView is not served here): picks from one to three linked columns of
// options (the second column lists the options under the first column's choice, the third those under the first
// two); returnData() hands the chosen positions to the OnOptionsSelectListener. Its layout holds the wheels in the
// view of id optionspicker.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView[] wheels = new WheelView[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(PickerOptions options) {
        super(options, R.id.optionspicker);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        int columns = options3 != null ? 3 : options2 != null ? 2 : 1;
        for (int i = 0; i < 3; i++) {
            if (i < columns && wheels[i] == null) {
                final int column = i;
                wheels[i] = addWheel();
                wheels[i].setOnItemSelectedListener(index -> link(column + 1));
            }
            if (wheels[i] != null) wheels[i].setVisibility(i < columns ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        wheels[0].setItems(options1);
        wheels[0].setCurrentItem(0);
        link(1);
    }

    /** Refills the columns from the given one on from the choices before it, starting each at its first option. */
    private void link(int from) {
        if (from <= 1 && options2 != null) {
            int i = wheels[0].getCurrentItem();
            wheels[1].setItems(i < options2.size() ? options2.get(i) : null);
            wheels[1].setCurrentItem(0);
        }
        if (from <= 2 && options3 != null) {
            int i = wheels[0].getCurrentItem(), j = wheels[1].getCurrentItem();
            List<List<T>> under = i < options3.size() ? options3.get(i) : null;
            wheels[2].setItems(under != null && j < under.size() ? under.get(j) : null);
            wheels[2].setCurrentItem(0);
        }
    }

    public void returnData() {
        if (mPickerOptions.optionsSelectListener == null || options1 == null) return;
        mPickerOptions.optionsSelectListener.onOptionsSelect(position(0), position(1), position(2), contentView);
    }

    private int position(int column) {
        return wheels[column] != null && wheels[column].getVisibility() == android.view.View.VISIBLE ? wheels[column].getCurrentItem() : 0;
    }
}
