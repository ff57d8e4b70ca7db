// Stands in for com.shawnlin.numberpicker.NumberPicker (ShawnLin's NumberPicker): keeps a value from
// min to max and shows it between its neighbours (wrapping round), each through the formatter; a
// tap steps to the next value and calls the value-change listener. Its colours come from the
// layout's np_textColor and np_selectedTextColor, or from the setters.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torraria.rapbattle.R;

public class NumberPicker extends LinearLayout {
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }

    private final TextView[] rows = new TextView[3];
    private int minValue;
    private int maxValue;
    private int value;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private Formatter formatter;
    private OnValueChangeListener onValueChangedListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
        textColor = a.getColor(R.styleable.NumberPicker_np_textColor, textColor);
        selectedTextColor = a.getColor(R.styleable.NumberPicker_np_selectedTextColor, selectedTextColor);
        a.recycle();
        setOrientation(VERTICAL);
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new TextView(context);
            rows[i].setGravity(Gravity.CENTER);
            addView(rows[i]);
        }
        // Every tap steps up one value, wrapping from max to min, where the library's picker is
        // scrolled and flung in either direction.
        setOnClickListener(v -> {
            int oldVal = value;
            value = next(value);
            refresh();
            if (onValueChangedListener != null) {
                onValueChangedListener.onValueChange(this, oldVal, value);
            }
        });
        refresh();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        refresh();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        refresh();
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public void setTextColor(int color) {
        textColor = color;
        refresh();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        refresh();
    }

    private int next(int v) {
        return v >= maxValue ? minValue : v + 1;
    }

    private void refresh() {
        int[] shown = {value <= minValue ? maxValue : value - 1, value, next(value)};
        for (int i = 0; i < rows.length; i++) {
            rows[i].setText(formatter != null ? formatter.format(shown[i]) : String.valueOf(shown[i]));
            rows[i].setTextColor(i == 1 ? selectedTextColor : textColor);
        }
    }
}
