/*
 * Static helpers that produce random values: strings drawn from a chosen character set, and dates,
 * times and timestamps picked from the span between two timestamps. The string method makes a new
 * Random per call and the time methods use Math.random, so nothing is shared between calls.
 */
package com.norrolix.common.util;

import java.util.Random;

public final class RandomUtil {
    /**
     * 生成随机字符串
     *
     * @param option
     *            A/a 大小写字母；M/m 大小写字母+数字；X 大写+数字；x 小写+数字；L/l（第二个字母，不是数字1）小写；N/n 数字；其它 大写
     * @param length
     *            长度
     * @return 如果length为0，返回空字符串
     */
    public static String RandomString(char option, int length) {
        final String lowers = "abcdefghijklmnopqrstuvwxyz";
        final String uppers = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final String alphabets = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final String numbers = "0123456789";
        final String lowerMixs = "abcdefghijklmnopqrstuvwxyz0123456789";
        final String upperMixs = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        final String alphabetMixs = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        StringBuilder result = new StringBuilder();
        String base = uppers;
        // A new Random per call, seeded by the platform; no generator is reused between calls.
        Random random = new Random();
        // Upper and lower case X choose different sets, upper case plus digits or lower case plus
        // digits, while A, M, N and L accept either case.
        switch (option) {
            case 'A':
            case 'a':
                base = alphabets;
                break;
            case 'x':
                base = lowerMixs;
                break;
            case 'M':
            case 'm':
                base = alphabetMixs;
                break;
            case 'N':
            case 'n':
                base = numbers;
                break;
            case 'X':
                base = upperMixs;
                break;
            case 'L':
            case 'l':
                base = lowers;
                break;
            default:
                base = uppers;
                break;
        }
        // Each position picks a uniform index from 0 to base.length()-1, e.g. 0 to 9 for digits; a
        // length of zero or below leaves the loop unrun and yields an empty string.
        for (int i = 0; i < length; i++)
            result.append(base.charAt(random.nextInt(base.length())));
        return result.toString();
    }

    /**
     * 生成随机日期
     *
     * @param beginDate
     *            开始日期
     * @param endDate
     *            结束日期
     * @return 随机日期
     */
    public static java.sql.Date randomDate(java.sql.Timestamp beginDate, java.sql.Timestamp endDate) {
        long start = beginDate.getTime();
        long end = endDate.getTime();
        // Math.random is in [0,1), so the result lies from start up to but not including end; with
        // start 0 and end 1000 ms it falls in 0 to 999 after the cast truncates. If end precedes
        // start the result lies between them, counted back from start.
        long randomTime = start + (long) ((end - start) * Math.random());
        return new java.sql.Date(randomTime);
    }

    /**
     * 生成随机时间
     *
     * @param beginDate
     *            开始日期
     * @param endDate
     *            结束日期
     * @return 随机时间
     */
    public static java.sql.Time randomTime(java.sql.Timestamp beginDate, java.sql.Timestamp endDate) {
        long start = beginDate.getTime();
        long end = endDate.getTime();
        // % and * have equal precedence and bind left to right, so the span is first reduced
        // modulo one day of 86,400,000 ms; a 25-hour span leaves 3,600,000, and the time falls
        // within the first hour after start.
        long randomTime = start + (long) ((end - start) % (24 * 60 * 60 * 1000) * Math.random());
        return new java.sql.Time(randomTime);
    }

    /**
     * 生成随机日期时间
     *
     * @param beginDate
     *            开始日期
     * @param endDate
     *            结束日期
     * @return 随机日期时间
     */
    public static java.sql.Timestamp randomDateTime(java.sql.Timestamp beginDate, java.sql.Timestamp endDate) {
        long start = beginDate.getTime();
        long end = endDate.getTime();
        // Same draw as randomDate, returned as a Timestamp that keeps the full millisecond value.
        long randomDateTime = start + (long) ((end - start) * Math.random());
        return new java.sql.Timestamp(randomDateTime);
    }
}
