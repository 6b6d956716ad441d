/*
 * Drives a two-wheel hour and minute picker inside a supplied view, where the minutes offered
 * depend on the chosen hour. initDatePicker must run first: it looks up both wheels, registers
 * this object as their change listener, fills the hour wheel and calls updateMinus to fill the
 * minute wheel. Each hour change rebuilds the minute list from the hour-to-minutes map and resets
 * the minute wheel to its first item. Meanwhile onChanged keeps mCurrentHour and mCurrentMinus in
 * step for getResult.
 */
package com.raldeno.wheelview;

import android.app.Activity;
import android.view.View;

import com.raldeno.base.utility.TimerUtil;
import com.raldeno.mylibrary.R;
import com.raldeno.wheelview.adapter.ArrayWheelAdapter;

import java.util.Date;
import java.util.Map;

/**
 * 时间控件
 */
public class HourWheelView implements OnWheelChangedListener {

    private View view;
    private Activity activity;

    /**
     * 小时-分钟
     */
    private WheelView mViewHour;
    private WheelView mViewMinus;

    protected String mCurrentHour;
    protected String mCurrentMinus;

    private String mHourArr[];
    private String mMinusArr[];

    /**
     * Maps each hour label to the minute labels shown for it; an hour without an entry gets
     * TimerUtil.getMinutes() instead.
     */
    private Map<String, String[]> mHoursDatasMap;

    private boolean isBirth = false;


    public HourWheelView(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        setView(view);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void initDatePicker(String[] mHourArr, Map<String, String[]> mHoursDatasMap) {
        this.mHourArr = mHourArr;
        this.mHoursDatasMap = mHoursDatasMap;
        mViewHour = (WheelView) view.findViewById(R.id.whv_hour);
        mViewMinus = (WheelView) view.findViewById(R.id.whv_mins);
        mViewHour.addChangingListener(this);
        mViewMinus.addChangingListener(this);
        mViewHour.setViewAdapter(new ArrayWheelAdapter<String>(activity, mHourArr));
        mViewHour.setVisibleItems(7);
        mViewMinus.setVisibleItems(7);

        //初始化
        updateMinus();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewHour) {
            updateMinus();
            // Set again from newValue after updateMinus, so the stored hour follows the index
            // passed to this callback.
            mCurrentHour = mHourArr[newValue];
        } else if (wheel == mViewMinus) {
            // With an empty minute list there is no item to read, so the minute falls back to
            // "00".
            if (mMinusArr.length == 0) {
                mCurrentMinus = "00";
            } else {
                mCurrentMinus = mMinusArr[newValue];
            }
        }
    }

    private void updateMinus() {
        int pCurrent = mViewHour.getCurrentItem();
        mCurrentHour = mHourArr[pCurrent];
        mMinusArr = mHoursDatasMap.get(mCurrentHour);
        if (mMinusArr == null)
            mMinusArr = TimerUtil.getMinutes();
        mViewMinus.setViewAdapter(new ArrayWheelAdapter<String>(activity, mMinusArr));
        // The minute wheel starts over at index 0 for each new hour, matching the mCurrentMinus
        // set just below.
        mViewMinus.setCurrentItem(0);

        if (mMinusArr.length == 0) {
            mCurrentMinus = "00";
        } else {
            mCurrentMinus = mMinusArr[0];
        }
    }

    public String getResult() {

        StringBuffer sb = new StringBuffer();
        // Joins hour and minute with a colon, e.g. hour "9" and minute "30" give "9:30".
        sb.append(mCurrentHour).append(":").append(mCurrentMinus);
        return sb.toString();
    }

    public String getmCurrentHour() {
        return mCurrentHour;
    }

    public String getmCurrentMinus() {
        return mCurrentMinus;
    }

    /**
     * 获取月份天数
     *
     * @param year
     * @param Month
     * @return
     */
    private String[] getDays(String year, String Month) {
        int days = new Date(Integer.parseInt(year), Integer.parseInt(Month), 0).getDate();
        String[] dayOfMonth = new String[days];
        for (int i = 0; i < days; i++) {
            dayOfMonth[i] = "" + (i + 1);
        }
        return dayOfMonth;
    }
}
