// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (not served by any registry): a dialog of one to three NumberPicker columns, linked or not.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private boolean linked;
    private List<? extends List<? extends T>> items2;
    private List<? extends List<? extends List<? extends T>>> items3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        options = builder;
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(options.layoutRes != 0 ? customBar(root) : defaultBar());
        LinearLayout row = new LinearLayout(options.context);
        root.addView(row);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            NumberPicker wheel = new NumberPicker(options.context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Centre text colour and size are applied only on API 29 and up, since NumberPicker
            // gains those setters there. The library's wheel applies both on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                if (options.textColorCenter != 0) wheel.setTextColor(options.textColorCenter);
                if (options.textSize > 0) wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        options.textSize, options.context.getResources().getDisplayMetrics()));
            }
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    select(column, newVal);
                    if (options.changeListener != null) options.changeListener.onOptionsSelectChanged(value(0), value(1), value(2));
                }
            });
            wheel.setVisibility(View.GONE);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(options.dialog ? Gravity.CENTER : Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View customBar(ViewGroup root) {
        View bar = LayoutInflater.from(options.context).inflate(options.layoutRes, root, false);
        options.customListener.customLayout(bar);
        return bar;
    }

    private View defaultBar() {
        LinearLayout bar = new LinearLayout(options.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = button(options.title);
        title.setGravity(Gravity.CENTER);
        TextView submit = button("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    private TextView button(String text) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(40, 30, 40, 30);
        return view;
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        linked = true;
        items2 = options2Items;
        items3 = options3Items;
        fill(0, options1Items, 0);
        select(0, 0);
    }

    public void setNPicker(List<? extends T> options1Items, List<? extends T> options2Items, List<? extends T> options3Items) {
        linked = false;
        fill(0, options1Items, 0);
        fill(1, options2Items, 0);
        fill(2, options3Items, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] wanted = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            if (wheels[i].getVisibility() == View.VISIBLE) select(i, wanted[i]);
        }
    }

    public void returnData() {
        // This stub always passes null as the view and never checks the listener for null. The
        // library passes the clicked view and skips a listener that is not set.
        options.selectListener.onOptionsSelect(value(0), value(1), value(2), null);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private int value(int column) {
        return wheels[column].getVisibility() == View.VISIBLE ? wheels[column].getValue() : 0;
    }

    /** Sets a column and, when linked, refills the columns that hang off it. */
    private void select(int column, int value) {
        wheels[column].setValue(value);
        if (!linked) return;
        for (int i = column + 1; i < 3; i++) fill(i, linkedItems(i), options.restoreItem ? 0 : wheels[i].getValue());
    }

    private List<?> linkedItems(int column) {
        int a = value(0);
        if (column == 1) return items2 == null || a >= items2.size() ? null : items2.get(a);
        int b = value(1);
        return items3 == null || a >= items3.size() || b >= items3.get(a).size() ? null : items3.get(a).get(b);
    }

    private void fill(int column, List<?> items, int value) {
        NumberPicker wheel = wheels[column];
        if (items == null) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(value);
        wheel.setVisibility(View.VISIBLE);
    }
}
