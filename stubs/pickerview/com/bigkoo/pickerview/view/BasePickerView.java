// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView is not served here): what the option and time pickers share. The
// content is the builder's layout (setLayoutRes), handed to its CustomListener; the picker puts a row of wheels into
// the view of the given id in it (or, when the layout has none, at the end of the layout's root). It shows at the
// bottom of the activity's content over a dimmed overlay (a tap on the overlay dismisses it when outside-cancelable),
// or in a dialog window with isDialog(true).
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    /** The builder's layout, inflated. */
    protected final View contentView;
    /** The row the wheels go in. */
    protected final LinearLayout wheelsRow;
    private FrameLayout overlay;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options, int wheelsContainerId) {
        mPickerOptions = options;
        Context context = options.context;
        contentView = options.layoutRes != 0 ? LayoutInflater.from(context).inflate(options.layoutRes, new FrameLayout(context), false)
                : new LinearLayout(context);
        contentView.setClickable(true);
        if (contentView.getBackground() == null) contentView.setBackgroundColor(Color.WHITE);
        wheelsRow = new LinearLayout(context);
        View container = contentView.findViewById(wheelsContainerId);
        ViewGroup parent = container instanceof ViewGroup ? (ViewGroup) container : (ViewGroup) contentView;
        parent.addView(wheelsRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (options.customListener != null) options.customListener.customLayout(contentView);
    }

    protected WheelView addWheel() {
        WheelView wheel = new WheelView(mPickerOptions.context);
        wheelsRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void show() {
        if (isShowing()) return;
        if (mPickerOptions.isDialog) {
            if (dialog == null) {
                dialog = new Dialog(mPickerOptions.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView);
                dialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            dialog.show();
            return;
        }
        if (overlay == null) {
            overlay = new FrameLayout(mPickerOptions.context);
            overlay.setBackgroundColor(0x60000000);
            overlay.setOnClickListener(v -> {
                if (mPickerOptions.cancelable) dismiss();
            });
            overlay.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        ViewGroup root = activity(mPickerOptions.context).findViewById(android.R.id.content);
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
        if (overlay != null && overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : overlay != null && overlay.getParent() != null;
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }
}
