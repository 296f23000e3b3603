/*
 * Validation and random-value helpers for account forms: mainland mobile and 18-digit ID checks,
 * random one-click account names and passwords, and dp-to-pixel conversion.
 */
package com.game.tudousdk.utils;

import android.content.Context;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class RegExpUtil {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS = "0123456789";
    /**
     * SecureRandom is shared by both generators, so generated accounts and passwords are not
     * predictable from a seeded sequence.
     */
    private static final Random RANDOM = new SecureRandom();

    /** 身份证前17位的加权因子 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和对11取余后对应的校验码 */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    public static boolean isMobileNumber(String mobile) {
        // Example: "13812345678" passes; "12812345678" fails because the second digit is 2.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 18 位居民身份证号：省份代码、出生日期、末位校验码（X 不区分大小写）
     */
    public static boolean isIdCardNumber(String idCard) {
        // The first two digits must be one of the listed region prefixes, then 15 digits, then a
        // digit or X/x, so every char before index 17 is a digit.
        if (idCard == null || !idCard.matches("^(1[1-5]|2[1-3]|3[1-7]|4[1-6]|5[0-4]|6[1-5]|71|8[1-3])\\d{15}[0-9Xx]$")) {
            return false;
        }
        //出生日期必须是真实存在且不晚于今天的日期
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
        // into March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCard.substring(6, 14));
            // Accepted birth dates run from 1900-01-01 up to the current moment.
            if (birthday.after(new Date()) || birthday.before(format.parse("19000101"))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        // Weighted sum of the first 17 digits; sum % 11 indexes ID_CHECK_CODES, so a remainder of
        // 2 requires a final 'X'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    /**
     * 一键注册的随机账号：字母开头，字母和数字组成，共 10 位（输入框限制 16 位）
     */
    public static String RandomCharAndNum() {
        StringBuilder sb = new StringBuilder();
        // A letter first, then 8 mixed chars, then one digit, giving 10 chars in total.
        sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        sb.append(createRandomCharData(8));
        //保证含数字
        sb.append(DIGITS.charAt(RANDOM.nextInt(DIGITS.length())));
        return sb.toString();
    }

    /**
     * 随机的字母和数字组合（一键注册的密码）
     */
    public static String createRandomCharData(int len) {
        // Pool of 36 chars: 26 lowercase letters plus 10 digits.
        String chars = LETTERS + DIGITS;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static int dp2Px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5, giving
        // 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
