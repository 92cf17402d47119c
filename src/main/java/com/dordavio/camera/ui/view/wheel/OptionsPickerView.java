/*
 * Builds a bottom dialog of up to three NumberPicker columns from nested option lists, keeping the
 * right columns in step with the left picks. setPicker stores the lists, builds the dialog and
 * fills the columns; setSelectOptions and the wheels' change listeners refill the dependent
 * columns through refreshColumns and fill. The number of columns depends on which lists were
 * passed. On confirm, value reads each wheel and the listener gets the three indexes.
 */
package com.dordavio.camera.ui.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * A bottom sheet with one to three linked wheel columns: the second column lists the options for
 * the item picked in the first, the third those for the picked first and second. Each column can
 * carry a label (such as 年/月/日). Confirm reports the three picked indexes (unused columns
 * report 0); cancel just closes.
 */
public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String[] labels;
    private final String title;
    /**
     * Always three slots; the ones for columns not built stay null, and value and fill treat them
     * as empty.
     */
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1;
    private List<? extends List<T>> options2;
    private List<? extends List<? extends List<T>>> options3;
    private Dialog dialog;
    private View confirmView;

    private OptionsPickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        labels = new String[]{builder.label1, builder.label2, builder.label3};
        title = builder.title;
    }

    /**
     * Two-column form: with no third list only two wheels are built.
     */
    public void setPicker(List<T> options1, List<? extends List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2, List<? extends List<? extends List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        // Each call builds a new dialog and new wheels, so the column count follows the lists
        // passed this time.
        buildDialog();
        setSelectOptions(0, 0, 0);
    }

    /**
     * Preselects the given indexes; call after setPicker. Out-of-range indexes fall back to 0.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        if (dialog == null) {
            return;
        }
        // The first column is filled before refreshColumns, because refreshColumns reads its value
        // to choose the sublists.
        fill(0, options1, option1);
        refreshColumns(option2, option3);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void buildDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = barText("取消", pad);
        TextView titleView = barText(title, pad);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#333333"));
        TextView confirm = barText("确定", pad);
        confirmView = confirm;
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        // The column count comes from the deepest non-null list: options3 gives three columns,
        // otherwise options2 gives two.
        int count = options3 != null ? 3 : options2 != null ? 2 : 1;
        for (int i = 0; i < count; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Without wrapping, scrolling stops at the first and last item instead of cycling.
            wheel.setWrapSelectorWheel(false);
            final int column = i;
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                // A change in a column resets the columns to its right to their first item.
                if (column == 0) {
                    refreshColumns(0, 0);
                } else if (column == 1) {
                    // A second-column change keeps its new index and refills only the third
                    // column; changes in the third column refill nothing.
                    refreshColumns(newVal, 0);
                }
            });
            wheels[i] = wheel;
            columns.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // The label sits to the right of its wheel and takes no weight, so the wheels share
            // the remaining width.
            if (!TextUtils.isEmpty(labels[i])) {
                TextView label = new TextView(context);
                label.setText(labels[i]);
                label.setTextColor(Color.parseColor("#333333"));
                columns.addView(label);
            }
        }
        root.addView(columns);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Bottom gravity with full width makes the dialog appear as a bottom sheet.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                // Columns that were not built report 0 through value.
                listener.onOptionsSelect(value(0), value(1), value(2), confirmView);
            }
        });
    }

    private TextView barText(String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#6790DB"));
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private int value(int column) {
        // A null wheel stands for a column that was not built.
        return wheels[column] == null ? 0 : wheels[column].getValue();
    }

    /**
     * Fills the second and third columns from the current picks.
     */
    private void refreshColumns(int option2, int option3) {
        int first = value(0);
        // Size checks skip a column whose parent index has no sublist, leaving its previous items
        // in place.
        if (wheels[1] != null && options2 != null && first < options2.size()) {
            fill(1, options2.get(first), option2);
        }
        int second = value(1);
        // The third column needs sublists for both the first and the second pick;
        // options3.get(first).get(second) is the list for that pair.
        if (wheels[2] != null && options3 != null && first < options3.size() && second < options3.get(first).size()) {
            fill(2, options3.get(first).get(second), option3);
        }
    }

    private void fill(int column, List<? extends T> items, int selected) {
        NumberPicker wheel = wheels[column];
        if (wheel == null || items == null) {
            return;
        }
        // An empty list still gives one blank entry, so the wheel's range is 0 to 0 rather than
        // empty.
        String[] texts = new String[Math.max(1, items.size())];
        for (int i = 0; i < items.size(); i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        if (items.isEmpty()) {
            texts[0] = "";
        }
        // The old labels must be cleared before the range shrinks below their count.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        // Example: selected 5 on a three-item column falls back to 0.
        wheel.setValue(selected >= 0 && selected < texts.length ? selected : 0);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String label1;
        private String label2;
        private String label3;
        private String title;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setText1Text(String label) {
            label1 = label;
            return this;
        }

        public Builder setText2Text(String label) {
            label2 = label;
            return this;
        }

        public Builder setText3Text(String label) {
            label3 = label;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /**
         * The item type is fixed at the call site, since the Builder itself has no type parameter.
         */
        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    /**
     * Indexes are positions in options1, the chosen options2 sublist and the chosen options3
     * sublist.
     */
    public interface OnOptionsSelectListener {
        /**
         * @param v the confirm button
         */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }
}
