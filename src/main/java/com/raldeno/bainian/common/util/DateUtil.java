/*
 * Date and time helpers for a list of upcoming days and for picking time slots within a range.
 * getDate and getNowDay build calendar days as unpadded year-month-day strings with weekday
 * labels. getHours, getAfterHalfHour and isTimeError parse "yyyy-MM-dd HH:mm" strings. getHours
 * and isTimeError share one rule: a start earlier than the current time plus 30 minutes is
 * replaced by that moment. Each method builds its own Calendar and SimpleDateFormat, and the
 * weekday label array is the only shared state.
 */
package com.raldeno.bainian.common.util;

import com.raldeno.bainian.vip.bean.DoctorDate;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DateUtil {
	/**
	 * Weekday labels indexed from Sunday, so Calendar.DAY_OF_WEEK (1 for Sunday through 7 for
	 * Saturday) minus one selects the matching label.
	 */
	private static String[] weeks = new String[] { "周天", "周一", "周二", "周三", "周四",
			"周五", "周六" };

	/**
	 * Returns num consecutive days starting today; a num of zero or less gives an empty list.
	 * Neither field is zero-padded: the 5th of March gives showDate "3-5".
	 */
	public static List<DoctorDate> getDate(int num) {
		List<DoctorDate> dates = new ArrayList<>();
		Date today;
		DoctorDate doctorDate;
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < num; i++) {
			today = c.getTime();
			doctorDate = new DoctorDate();
			// Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1 offsets.
			doctorDate.setDate(today.getYear() + 1900 + "-"
					+ (today.getMonth() + 1) + "-" + today.getDate());
			doctorDate.setShowDate((today.getMonth() + 1) + "-"
					+ today.getDate());
			doctorDate.setWeek(weeks[c.get(Calendar.DAY_OF_WEEK) - 1]);
			dates.add(doctorDate);
			c.add(Calendar.DAY_OF_YEAR, 1);// 日期加1
		}
		return dates;
	}

	/**
	 * Same unpadded year-month-day format as the date field built in getDate, for the current day
	 * only.
	 */
	public static String getNowDay() {
		Date today;
		Calendar c = Calendar.getInstance();
		today = c.getTime();
		return today.getYear() + 1900 + "-" + (today.getMonth() + 1)
				+ "-" + today.getDate();
	}

	public static String getNowWeek() {
		Calendar c = Calendar.getInstance();
		return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Returns "hours" (hour-of-day strings) and "hoursDateMap" (hour to its selectable minute
	 * strings). Only hour and minute are read after clamping, so the date part does not matter.
	 * Example: 09:40 to 11:15 gives hours 9, 10, 11 with minutes "40".."59", "00".."59" and
	 * "00".."14".
	 */
	public static HashMap<String, Object> getHours(String startTime,
			String endTime) {
		HashMap<String, Object> map = new HashMap<>();
		try {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Current time plus 30 minutes; a start before this is replaced by it, so the earliest
			// slot is half an hour ahead.
			long currentTime = System.currentTimeMillis() + 1000 * 60 * 30;
			Date nowDate = new Date(currentTime);
			Date startDate = format.parse(startTime);
			if (nowDate.getTime() > startDate.getTime()) {
				startTime = format.format(nowDate);
			}
			Calendar calendar = Calendar.getInstance();
			// 时间轴
			calendar.setTime(format.parse(startTime));
			int stTime = calendar.get(Calendar.HOUR_OF_DAY);
			int stMinute = calendar.get(Calendar.MINUTE);
			calendar.setTime(format.parse(endTime));
			int endHour = calendar.get(Calendar.HOUR_OF_DAY);
			int endMinute = calendar.get(Calendar.MINUTE);
			int hoursNum = endHour - stTime;
			String[] hours = new String[hoursNum + 1];
			String[] minutes;
			HashMap<String, String[]> hoursDateMap = new HashMap<>();
			for (int i = 0; i <= hoursNum; i++) {
				// Start and end in the same hour: minutes run from the start minute up to, not
				// including, the end minute, e.g. 10:20 to 10:50 gives "20".."49". Equal minutes
				// would give an empty array, so one entry is forced.
				if (hoursNum == 0) {
					minutes = new String[endMinute - stMinute];
					if (endMinute == stMinute) {
						minutes = new String[1];
					}
					setMinutes(stMinute, minutes);
				} else if (i == 0) {
					minutes = new String[60 - stMinute];
					setMinutes(stMinute, minutes);
				} else if (i == hoursNum) {
					// The last hour lists minutes before endMinute; when the end is on the hour,
					// endMinute is raised to 1 so that hour still offers "00".
					if (endMinute == 0) {
						endMinute = 1;
					}
					minutes = new String[endMinute];
					setMinutes(0, minutes);
				} else {
					minutes = new String[60];
					setMinutes(0, minutes);
				}
				hours[i] = (stTime + i) + "";
				hoursDateMap.put((stTime + i) + "", minutes);
			}
			map.put("hours", hours);
			map.put("hoursDateMap", hoursDateMap);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Fills the array with two-digit minute strings counting up from start, e.g. start 5 with
	 * length 3 gives "05", "06", "07".
	 */
	private static void setMinutes(int start, String[] minutes) {
		for (int m = 0; m < minutes.length; m++) {
			if (start + m < 10) {
				minutes[m] = "0" + (start + m);
			} else {
				minutes[m] = (start + m) + "";
			}

		}
	}

	/**
	 * Returns the "HH:mm" time 30 minutes after the given moment; substring(11) drops the
	 * 11-character "yyyy-MM-dd " prefix, so "…09:45" becomes "10:15". An unparseable input returns
	 * "".
	 */
	public static String getAfterHalfHour(String startHour) {
		String endHour = "";
		try {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(startHour));
			calendar.add(Calendar.MINUTE, +30);
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			endHour = format.format(calendar.getTime());
			endHour = endHour.substring(11);
		} catch (ParseException e) {
		}
		return endHour;
	}

	/**
	 * True only when the start, after clamping to now plus 30 minutes, is later than the end;
	 * equal times pass and parse failures return false.
	 */
	public static boolean isTimeError(String startTime, String endTime) {
		boolean isError = false;
		try {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long currentTime = System.currentTimeMillis() + 1000 * 60 * 30;
			Date nowDate = new Date(currentTime);
			Date startDate = format.parse(startTime);
			if (nowDate.getTime() > startDate.getTime()) {
				startTime = format.format(nowDate);
			}
			Date st = format.parse(startTime);
			Date end = format.parse(endTime);
			if (st.getTime() > end.getTime()) {
				isError = true;
			}
		} catch (ParseException e) {
		}
		return isError;
	}
}
