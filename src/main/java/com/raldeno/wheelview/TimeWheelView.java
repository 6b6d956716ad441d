/*
 * Drives a three-wheel picker whose middle and last lists cascade from the wheel before them.
 * Either initDatePicker overload must run first: it binds the three wheels, registers this object
 * as their listener, fills the first wheel from labels and calls updateHour. updateHour rebuilds
 * the middle wheel, resets it to index 0 and then rebuilds the last wheel through updateMinus. In
 * normal mode hours come from TimerUtil for the chosen day id, and minutes from TimerUtil for that
 * day and hour. With isBirth set, the hour list stays as passed and the last wheel lists the days
 * of a month, treating the day id as a year and the hour as a month.
 */
package com.raldeno.wheelview;

import android.app.Activity;
import android.view.View;

import com.raldeno.base.utility.TimerUtil;
import com.raldeno.mylibrary.R;
import com.raldeno.wheelview.adapter.ArrayWheelAdapter;

import java.util.Date;

/**
 * 时间控件
 */
public class TimeWheelView implements OnWheelChangedListener {

    private View view;
    private Activity activity;

    /**
     * 日期-小时-分钟
     */
    private WheelView mViewDay;
    private WheelView mViewHour;
    private WheelView mViewMinus;

    protected String mCurrentDay;
    protected String mCurrentHour;
    protected String mCurrentMinus;

    private String mDayArr[];
    /**
     * Ids parallel to mDayArr: the wheel shows mDayArr labels, but mCurrentDay stores the id at
     * the same index, so both arrays need equal length and order.
     */
    private String mDayIdArr[];

    private String mHourArr[];
    private String mMinusArr[];

    private boolean isBirth = false;


    public TimeWheelView(Activity activity, View view) {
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

    public void initDatePicker(String[] dayArr, String[] dayIdArr) {

        this.mDayArr = dayArr;
        this.mDayIdArr = dayIdArr;

        mViewDay = (WheelView) view.findViewById(R.id.whv_day);
        mViewHour = (WheelView) view.findViewById(R.id.whv_hour);
        mViewMinus = (WheelView) view.findViewById(R.id.whv_minus);
        mViewDay.addChangingListener(this);
        mViewHour.addChangingListener(this);
        mViewMinus.addChangingListener(this);
        mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(activity, dayArr));

        mViewDay.setVisibleItems(7);
        mViewHour.setVisibleItems(7);
        mViewMinus.setVisibleItems(7);

        updateHour();
        updateMinus();
    }

    /**
     * Uses the id_ layout ids rather than the whv_ ones, together with the caller's hourArr;
     * isBirth must be non-null because it is unboxed into the boolean field.
     */
    public void initDatePicker(String[] dayArr, String[] dayIdArr, String hourArr[], Boolean isBirth) {

        this.mDayArr = dayArr;
        this.mDayIdArr = dayIdArr;
        this.mHourArr = hourArr;
        this.isBirth = isBirth;

        mViewDay = (WheelView) view.findViewById(R.id.id_day);
        mViewHour = (WheelView) view.findViewById(R.id.id_hour);
        mViewMinus = (WheelView) view.findViewById(R.id.id_minus);
        mViewDay.addChangingListener(this);
        mViewHour.addChangingListener(this);
        mViewMinus.addChangingListener(this);
        mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(activity, dayArr));

        mViewDay.setVisibleItems(7);
        mViewHour.setVisibleItems(7);
        mViewMinus.setVisibleItems(7);

        updateHour();
        updateMinus();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewDay) {
            updateHour();
            mCurrentDay = mDayIdArr[newValue];
        } else if (wheel == mViewHour) {
            updateMinus();
            mCurrentHour = mHourArr[newValue];
        } else if (wheel == mViewMinus) {
            if (mMinusArr.length == 0) {
                mCurrentMinus = "00";
            } else {
                mCurrentMinus = mMinusArr[newValue];
            }
        }
    }

    private void updateHour() {

        int pCurrent = mViewDay.getCurrentItem();
        mCurrentDay = mDayIdArr[pCurrent];

        // In birth mode mHourArr keeps the array given to initDatePicker instead of being rebuilt
        // for each day.
        if (!isBirth)
            mHourArr = TimerUtil.getHours(mCurrentDay);

        mViewHour.setViewAdapter(new ArrayWheelAdapter<String>(activity, mHourArr));

        mViewHour.setCurrentItem(0);
        updateMinus();
    }

    private void updateMinus() {
        int pCurrent = mViewHour.getCurrentItem();
        mCurrentHour = mHourArr[pCurrent];
        if (isBirth) {
            // Passes the day id as the year and the hour as the month, so the last wheel lists
            // that month's day numbers.
            mMinusArr = getDays(mCurrentDay, mCurrentHour);
        } else {
            mMinusArr = TimerUtil.getMinutes(mCurrentDay, mCurrentHour);
        }
        mViewMinus.setViewAdapter(new ArrayWheelAdapter<String>(activity, mMinusArr));
        mViewMinus.setCurrentItem(0);

        if (mMinusArr.length == 0) {
            mCurrentMinus = "00";
        } else {
            mCurrentMinus = mMinusArr[0];
        }
    }

    public String getResult() {

        StringBuffer sb = new StringBuffer();

        // Produces "day hour:minute", e.g. day id "3", hour "14" and minute "05" give "3 14:05".
        sb.append(mCurrentDay).append(" ").append(mCurrentHour).append(":").append(mCurrentMinus);

        return sb.toString();
    }

    public String getmCurrentDay() {
        return mCurrentDay;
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
        // Date counts years from 1900; day 0 of the next month is the last day of this one
        int days = new Date(Integer.parseInt(year) - 1900, Integer.parseInt(Month), 0).getDate();
        // For month "4" the date resolves to the last day of April, so days is 30 and the array
        // holds "1" through "30".
        String[] dayOfMonth = new String[days];
        for (int i = 0; i < days; i++) {
            dayOfMonth[i] = "" + (i + 1);
        }
        return dayOfMonth;
    }
}
