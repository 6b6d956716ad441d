/*
 * Pins down three CommonUtil checks with plain JUnit. Phone numbers must be eleven digits starting
 * with 1 followed by a digit from 3 to 9. Passwords may not contain Chinese characters or
 * full-width punctuation. compareDate is true only for a time after now, in any of three formats.
 * Null, empty and unparseable input all give false.
 */
package com.raldeno.base.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtilTest {

    @Test
    public void phoneNumbersAreElevenDigitsStartingWith1AndThreeToNine() {
        assertTrue(CommonUtil.isPhoneNumber("13812345678"));
        assertTrue(CommonUtil.isPhoneNumber("19912345678"));
        assertFalse(CommonUtil.isPhoneNumber("12812345678"));
        assertFalse(CommonUtil.isPhoneNumber("1381234567"));
        assertFalse(CommonUtil.isPhoneNumber("138123456789"));
        assertFalse(CommonUtil.isPhoneNumber("1381234567a"));
        assertFalse(CommonUtil.isPhoneNumber(null));
    }

    @Test
    public void passwordsWithChineseAreRejected() {
        assertTrue(CommonUtil.isPwdNoChinese("abc123!@#"));
        assertFalse(CommonUtil.isPwdNoChinese("abc密码12"));
        assertFalse(CommonUtil.isPwdNoChinese("abc，123"));
        assertFalse(CommonUtil.isPwdNoChinese(null));
    }

    @Test
    public void compareDateIsTrueOnlyForLaterTimes() {
        long hour = 3600 * 1000L;
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // An hour on either side of now keeps the result clear of the minute boundary that the
        // HH:mm format truncates to.
        assertTrue(CommonUtil.compareDate(minutes.format(new Date(System.currentTimeMillis() + hour))));
        assertFalse(CommonUtil.compareDate(minutes.format(new Date(System.currentTimeMillis() - hour))));
        SimpleDateFormat seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertTrue(CommonUtil.compareDate(seconds.format(new Date(System.currentTimeMillis() + hour))));
        SimpleDateFormat days = new SimpleDateFormat("yyyy-MM-dd");
        // Two days ahead keeps the date-only string after now, whatever time of day it is read as.
        assertTrue(CommonUtil.compareDate(days.format(new Date(System.currentTimeMillis() + 48 * hour))));
        assertFalse(CommonUtil.compareDate("明天"));
        assertFalse(CommonUtil.compareDate(""));
    }
}
