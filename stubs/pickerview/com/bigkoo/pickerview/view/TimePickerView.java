// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView is not served here): picks a date and time in the columns set by
// setType (year, month, day, hours, minutes, seconds) within the range of setRangDate (default 1900 to 2100), each
// column limited by the choices before it (days of the chosen month, months and days at the range's ends); hidden
// columns keep the value of the date set. returnData() hands the Date to the OnTimeSelectListener. Its layout holds
// the wheels in the view of id timepicker.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND};
    /** Each column's own bounds (the day's top is the chosen month's length); the year has none but the range's. */
    private static final int[] MIN = {Integer.MIN_VALUE, 0, 1, 0, 0, 0};
    private static final int[] MAX = {Integer.MAX_VALUE, 11, 0, 23, 59, 59};
    private final WheelView[] wheels = new WheelView[6];
    private final int[] values = new int[6];
    private final int[] lows = new int[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options, R.id.timepicker);
        start = options.startDate != null ? options.startDate : new GregorianCalendar(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? options.endDate : new GregorianCalendar(2100, 11, 31, 23, 59, 59);
        for (int k = 0; k < 6; k++) {
            if (k >= options.type.length || !options.type[k]) continue;
            final int field = k;
            wheels[k] = addWheel();
            wheels[k].setLabel(k < options.labels.length ? options.labels[k] : "");
            wheels[k].setOnItemSelectedListener(index -> {
                values[field] = lows[field] + index;
                refresh();
            });
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        for (int k = 0; k < 6; k++) values[k] = date.get(FIELDS[k]);
        refresh();
    }

    /** Clamps each value into what the values before it allow and refills the shown columns. */
    private void refresh() {
        boolean atStart = true, atEnd = true;
        for (int k = 0; k < 6; k++) {
            int low = MIN[k];
            int high = k == 2 ? new GregorianCalendar(values[0], values[1], 1).getActualMaximum(Calendar.DAY_OF_MONTH) : MAX[k];
            if (atStart) low = Math.max(low, start.get(FIELDS[k]));
            if (atEnd) high = Math.min(high, end.get(FIELDS[k]));
            values[k] = Math.max(low, Math.min(high, values[k]));
            atStart &= values[k] == start.get(FIELDS[k]);
            atEnd &= values[k] == end.get(FIELDS[k]);
            lows[k] = low;
            if (wheels[k] == null) continue;
            List<String> items = new ArrayList<>();
            for (int v = low; v <= high; v++) items.add(k == 1 ? String.valueOf(v + 1) : k > 2 ? String.format("%02d", v) : String.valueOf(v));
            wheels[k].setItems(items);
            wheels[k].setCurrentItem(values[k] - low);
        }
    }

    public void returnData() {
        if (mPickerOptions.timeSelectListener == null) return;
        Calendar c = new GregorianCalendar(values[0], values[1], values[2], values[3], values[4], values[5]);
        mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), contentView);
    }
}
