/*
 * Static string checks plus one phone action: blank detection that also treats the text "null" as
 * empty, 11-digit mobile number matching, a Chinese-character test for passwords, a future-time
 * test over several date layouts, and starting a call. isNull is the shared guard that compareDate
 * and makePhone run first, so blank input ends early with false or no action.
 */
package com.raldeno.base.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class CommonUtil {

    // 11 位手机号, 1 开头, 第二位 3-9
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    // 汉字及中文标点、全角字符
    private static final Pattern CHINESE = Pattern.compile("[\\u2E80-\\u9FFF\\uF900-\\uFAFF\\uFF00-\\uFFEF]");
    // 时间可带秒、只到分钟或只有日期
    private static final String[] DATE_FORMS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static boolean isNull(String str) {
        // Example: " null " trims to "null" and counts as empty, as does "   "; a null reference
        // is caught before trim runs.
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    public static boolean isPhoneNumber(String phone) {
        // Spaces are trimmed first, so " 13812345678 " passes, while "12812345678" fails because
        // its second digit is 2.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 密码不含中文时为 true
     */
    public static boolean isPwdNoChinese(String pwd) {
        return pwd != null && !CHINESE.matcher(pwd).find();
    }

    /**
     * 给定时间晚于当前时间时为 true；无法解析时为 false
     */
    public static boolean compareDate(String time) {
        if (isNull(time)) {
            return false;
        }
        // The longest layout is tried first because parse reads only a prefix: trying "yyyy-MM-dd"
        // first would accept "… 10:30" and drop the time. Non-lenient parsing also rejects
        // impossible fields such as month 13.
        for (String form : DATE_FORMS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(form);
                format.setLenient(false);
                Date date = format.parse(time.trim());
                return date.getTime() > System.currentTimeMillis();
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return false;
    }

    public static void makePhone(String phone, Context context) {
        if (isNull(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim()));
        // Required when the context is not an Activity, such as the application context; without
        // it startActivity fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
