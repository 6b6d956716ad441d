/*
 * Supplies a wheel view with one centred, single-line TextView per array element, reusing any
 * TextView handed back as convertView and building a new one otherwise; observers registered
 * through it go into a DataSetObservable the adapter holds.
 */
package com.raldeno.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeno.mylibrary.R;

/**
 * 数组轮子适配器：每项一个居中的 TextView
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as empty, so getItem then sets empty text for every index.
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        // An index out of range gives empty text rather than an exception; a null element shows as
        // the text "null", since String.valueOf takes it as an Object.
        view.setText(index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : "");
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText("");
        return view;
    }

    private TextView textView(View convertView) {
        // A reused TextView keeps the look it got when it was built; only its text changes.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(context.getResources().getColor(R.color.utils_wheel_text));
        // Eight density-independent pixels are turned into pixels and truncated: at density 2.0
        // the padding is 16 px on each side, at 1.5 it is 12.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
