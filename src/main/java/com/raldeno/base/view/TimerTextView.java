/*
 * A TextView that counts a millisecond duration down to zero, redrawing about every 50 ms by
 * posting itself as a Runnable. setTimes supplies the remaining time, beginRun starts the loop and
 * stopRun ends it at the next tick. Each tick subtracts a fixed 50 ms, splits the remainder into
 * units and shows minutes, seconds and hundredths. At zero it shows the end text and notifies the
 * listener once.
 */
package com.raldeno.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView implements Runnable {
	/**
	 * Checked at every tick. Clearing it makes the next run call drop pending callbacks instead of
	 * posting again.
	 */
	private boolean run = false;
	public static final int CURRENT_TIME = 50;
	private OnTimeEndListener mListener;
	private long times;
	private long mmin;
	private long msecond;
	private long millisecond;

	/**
	 * A month counts as 30 days and a year as 365. The L suffix keeps the year product in long
	 * arithmetic.
	 */
	private static final long yearLevelValue = 3600L * 24 * 365 * 1000;
	private static final long monthLevelValue = 3600L * 24 * 30 * 1000;
	private static final long dayLevelValue = 3600 * 24 * 1000;
	private static final long hourLevelValue = 3600 * 1000;
	private static final long minuteLevelValue = 60 * 1000;
	private static final long secondLevelValue = 1000;

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(long times) {
		this.times = times;
	}

	private void ComputeTime() {
		// Any remainder below one tick is clamped to zero, so run takes the end branch instead of
		// showing a negative count.
		if (CURRENT_TIME > times) {
			times = 0;
		} else
			times = times - CURRENT_TIME;

		// Each unit is taken from what the larger units leave. For example, 125,290 ms gives zero
		// years, months, days and hours, then 2 minutes, 5 seconds and 290 ms, which becomes 29.
		int year = getYear(times);
		int month = getMonth(times - year * yearLevelValue);
		int day = getDay(times - year * yearLevelValue - month
				* monthLevelValue);
		int hour = getHour(times - year * yearLevelValue - month
				* monthLevelValue - day * dayLevelValue);
		mmin = getMinute(times - year * yearLevelValue - month
				* monthLevelValue - day * dayLevelValue - hour
				* hourLevelValue);
		msecond = getSecond(times - year * yearLevelValue - month
				* monthLevelValue - day * dayLevelValue - hour * hourLevelValue
				- mmin * minuteLevelValue);
		millisecond = getMilliSecond(times - year * yearLevelValue - month
				* monthLevelValue - day * dayLevelValue - hour * hourLevelValue
				- mmin * minuteLevelValue - msecond * secondLevelValue);
	}

	public static int getYear(long period) {
		return (int) (period / yearLevelValue);
	}

	public static int getMonth(long period) {
		return (int) (period / monthLevelValue);
	}

	public static int getDay(long period) {
		return (int) (period / dayLevelValue);
	}

	public static int getHour(long period) {
		return (int) (period / hourLevelValue);
	}

	public static int getMinute(long period) {
		return (int) (period / minuteLevelValue);
	}

	public static int getSecond(long period) {
		return (int) (period / secondLevelValue);
	}

	/**
	 * Dividing by 10 turns a remainder of 0 to 999 ms into hundredths of a second, 0 to 99.
	 */
	public static int getMilliSecond(long period) {
		return (int) (period / 10);
	}

	public boolean isRun() {
		return run;
	}

	public void beginRun() {
		run = true;
		// Removing pending callbacks first stops a second posting chain from forming if beginRun
		// is called while already running, which would make the time drop twice as fast.
		removeCallbacks(this);
		run();
	}

	public void stopRun() {
		this.run = false;
	}

	@Override
	public void run() {
		if (run) {
			ComputeTime();
			if (times == 0) {
				this.setText("揭晓中");
				removeCallbacks(this);
				if (mListener != null)
					mListener.onTimeEnd();
			} else {
				// Hours and larger units are not shown, so only durations under an hour display in
				// full.
				String strTime = mmin + "分" + msecond + "秒" + millisecond;
				this.setText(strTime);
				postDelayed(this, CURRENT_TIME);
			}
		} else {
			removeCallbacks(this);
		}
	}

	public interface OnTimeEndListener {
		public void onTimeEnd();
	}

	public void setOnTimeEndListener(OnTimeEndListener mListener) {
		this.mListener = mListener;
	}
}
