// Stand-in for bigkoo pickerview: a dialog with the given custom layout above year / month / day
// wheels (NumberPicker); returnData() hands the chosen date to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;

public class TimePickerView {
    private final Builder builder;
    private final Dialog dialog;
    private final LinearLayout root;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public interface OnTimeSelectListener {
        void onTimeSelect(java.util.Date date, View v);
    }

    public TimePickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, root, false);
            root.addView(custom);
            builder.customListener.customLayout(custom);
        }
        LinearLayout row = new LinearLayout(context);
        // Only the first three type flags are read, so no hour, minute or second wheels appear,
        // while the library shows those for the last three flags.
        year = wheel(row, 1900, 2100, "年", builder.type[0]);
        month = wheel(row, 1, 12, "月", builder.type[1]);
        day = wheel(row, 1, 31, "日", builder.type[2]);
        year.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
        month.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
        root.addView(row);
        setDate(Calendar.getInstance());
        dialog = new Dialog(context);
        dialog.setContentView(root);
    }

    private static NumberPicker wheel(LinearLayout row, int min, int max, String label, boolean shown) {
        NumberPicker wheel = new NumberPicker(row.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setFormatter(value -> value + label);
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setDate(Calendar date) {
        year.setValue(date.get(Calendar.YEAR));
        month.setValue(date.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        builder.listener.onTimeSelect(c.getTime(), root);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, false, false, false};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /**
         * Ignored in this stub, while the library uses it to show the unit labels only on the
         * centre row.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * Ignored in this stub, while the library sets the wheels' text size with it.
         */
        public Builder setContentSize(int size) {
            return this;
        }

        /**
         * Ignored in this stub, while the library colors the wheels' divider lines with it.
         */
        public Builder setDividerColor(int color) {
            return this;
        }

        /**
         * Ignored in this stub, while the library uses it for the selected item's text color.
         */
        public Builder setTextColorCenter(int color) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
