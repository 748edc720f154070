/*
 * Formats numbers with unit suffixes for display and parses duration text into milliseconds.
 * format picks the path from the unit string: percent formatting, time promotion in
 * formatTimeUsed, or size promotion in formatSize. Each promotion loop divides the value while it
 * is above a step, moves to the next larger unit, then rounds to two decimals half-up and drops
 * trailing zeros. getPerUnit maps size and rate units to byte multiples, which isMulti and
 * convertPerUnit compare. toMilliSeconds reads one number with one suffix, while
 * toMilliSecondsComplex peels number-unit pairs off the end of a string and sums them; nothing
 * holds state.
 */
package com.norrolix.common.cutil;

import java.io.Serializable;
import java.math.BigDecimal;

public class CUnitUtil implements Serializable {

    private static final long serialVersionUID = 1399888359821435083L;

    /**
     * Matches text such as "12.5%" and "40", the percent sign being optional.
     */
    public static final String PATTERN_PERCENT   = "[0-9]{1,}(.[0-9]{1,}){0,1}%{0,1}";

    /**
     * Matches sizes such as "512", "1.5G" and "20KB"; the patterns below it each require their own
     * prefix letter.
     */
    public static final String PATTERN_SIZE      = "[0-9]{1,}(.[0-9]{1,}){0,1}[KMGT]{0,1}[B]{0,1}";
    public static final String PATTERN_SIZE_KB   = "[0-9]{1,}(.[0-9]{1,}){0,1}K[B]{0,1}";
    public static final String PATTERN_SIZE_MB  = "[0-9]{1,}(.[0-9]{1,}){0,1}M[B]{0,1}";
    public static final String PATTERN_SIZE_GB   = "[0-9]{1,}(.[0-9]{1,}){0,1}G[B]{0,1}";
    public static final String PATTERN_SIZE_TB   = "[0-9]{1,}(.[0-9]{1,}){0,1}T[B]{0,1}";
    public static final String PATTERN_SIZE_B    = "[0-9]{1,}(.[0-9]{1,}){0,1}B";

    public static final String PATTERN_SIZE_KBPS = "[0-9]{1,}(.[0-9]{1,}){0,1}KBps{0,1}";
    public static final String PATTERN_SIZE_MBPS = "[0-9]{1,}(.[0-9]{1,}){0,1}MBps{0,1}";
    public static final String PATTERN_SIZE_GBPS = "[0-9]{1,}(.[0-9]{1,}){0,1}GBps{0,1}";
    public static final String PATTERN_SIZE_TBPS = "[0-9]{1,}(.[0-9]{1,}){0,1}TBps{0,1}";
    public static final String PATTERN_SIZE_BPS  = "[0-9]{1,}(.[0-9]{1,}){0,1}Bps{0,1}";

    /**
     * UNITS_EMPTY and UNITS_INT are the same empty string, so format returns the trimmed text
     * unchanged for either.
     */
    public static final String UNITS_EMPTY       = "";
    public static final String UNITS_PERCENT     = "%";
    public static final String UNITS_INT         = "";

    public static final String UNITS_MS          = "ms";
    public static final String UNITS_S           = "s";
    public static final String UNITS_MIN         = "min";
    public static final String UNITS_HOUR        = "hour";
    public static final String UNITS_DAY         = "day";

    /**
     * formatTimeUsed keeps results in the input's language, so 毫秒 promotes to 秒, never to s.
     */
    public static final String UNITS_MS_CH       = "毫秒";
    public static final String UNITS_S_CH        = "秒";
    public static final String UNITS_MIN_CH      = "分钟";
    public static final String UNITS_HOUR_CH     = "小时";
    public static final String UNITS_DAY_CH      = "天";

    /**
     * formatSize rewrites these suffixes by swapping or adding the first letter; the one-letter K,
     * M, G, T forms are reached from an empty unit.
     */
    public static final String UNITS_BPS         = "Bps";
    public static final String UNITS_B           = "B";
    public static final String UNITS_KBPS        = "KBps";
    public static final String UNITS_KB          = "KB";
    public static final String UNITS_K           = "K";
    public static final String UNITS_MBPS        = "MBps";
    public static final String UNITS_MB         = "MB";
    public static final String UNITS_M          = "M";
    public static final String UNITS_GBPS        = "GBps";
    public static final String UNITS_GB          = "GB";
    public static final String UNITS_G           = "G";
    public static final String UNITS_TBPS        = "TBps";
    public static final String UNITS_TB          = "TB";
    public static final String UNITS_T           = "T";

    /**
     * Binary steps of 1024: PER_TB is 1024^4 = 1,099,511,627,776, which fits in a long.
     */
    public static final long  PER_B              = 1;
    public static final long  PER_KB             = 1024;
    public static final long  PER_MB            = PER_KB * 1024;
    public static final long  PER_GB             = PER_MB * 1024;
    public static final long  PER_TB             = PER_GB * 1024;

    /**
     * There is no TBps multiple here; getPerUnit answers PER_TB for TBps.
     */
    public static final long  PER_BPS            = 1;
    public static final long  PER_KBPS           = 1024;
    public static final long  PER_MBPS          = PER_KBPS * 1024;
    public static final long  PER_GBPS           = PER_MBPS * 1024;

    // step factors between neighbouring time units
    public static final long  PER_MS             = 1;
    /**
     * Milliseconds in a day are the product PER_S * PER_MIN * PER_HOUR * PER_DAY = 1000 * 60 * 60
     * * 24 = 86,400,000.
     */
    public static final long  PER_S              = 1000;
    public static final long  PER_MIN            = 60;
    public static final long  PER_HOUR           = 60;
    public static final long  PER_DAY            = 24;

    /**
     * A null value gives ""; a null type is handled before the switch because switching on a null
     * String throws NullPointerException. The value is trimmed first, so " 42 " with "B" reaches
     * formatSize as "42".
     */
    public static String format(Object value, String type) {
        if (value == null) {
            return UNITS_EMPTY;
        }
        String stringValue = CStringUtil.trimToEmpty(value.toString());

        if (type == null) {
            return stringValue;
        }

        switch (type) {
        case UNITS_EMPTY:
            return stringValue;
        case UNITS_PERCENT:
            return formatPercent(stringValue);
        case UNITS_MS_CH:
        case UNITS_S_CH:
        case UNITS_MIN_CH:
        case UNITS_HOUR_CH:
        case UNITS_DAY_CH:
        case UNITS_S:
        case UNITS_MS:
        case UNITS_MIN:
        case UNITS_HOUR:
        case UNITS_DAY:
            return formatTimeUsed(stringValue, type);
        // The switch is case-sensitive, so "B", "MB", "MS" or any unknown type land here, and text
        // that is not a number makes Double.valueOf throw NumberFormatException.
        default:
            return formatSize(stringValue, type);
        }
    }

    /**
     * Only exact, case-sensitive names match; lowercase forms, the one-letter K/M/G/T and unknown
     * names all fall back to 1.
     */
    private static long getPerUnit(String unit) {
        switch (unit) {
        case UNITS_BPS:
            return PER_BPS;
        case UNITS_KBPS:
            return PER_KBPS;
        case UNITS_MBPS:
            return PER_MBPS;
        case UNITS_GBPS:
            return PER_GBPS;
        case UNITS_B:
            return PER_B;
        case UNITS_KB:
            return PER_KB;
        case UNITS_MB:
            return PER_MB;
        case UNITS_GB:
            return PER_GB;
        case UNITS_TB:
        case UNITS_TBPS:
            return PER_TB;
        default:
            return PER_B;
        }
    }

    /**
     * True only when the source multiple is strictly larger: ("MB", "KB") compares 1048576 > 1024
     * and gives true, while equal units give false.
     */
    public static boolean isMulti(String srcUnit, String destUnit) {
        long srcPerUnit = getPerUnit(srcUnit);
        long destPerUnit = getPerUnit(destUnit);
        if (srcPerUnit > destPerUnit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the larger multiple over the smaller, so the result is at least 1 and carries no
     * direction: ("KB", "GB") and ("GB", "KB") both give 1073741824 / 1024 = 1048576; isMulti
     * tells which way to apply it.
     */
    public static long convertPerUnit(String srcUnit, String destUnit) {
        long srcPerUnit = getPerUnit(srcUnit);
        long destPerUnit = getPerUnit(destUnit);
        if (srcPerUnit > destPerUnit) {
            return srcPerUnit / destPerUnit;
        } else {
            return destPerUnit / srcPerUnit;
        }
    }

    public static String formatPercent(Object value) {
        return formatPercent(value, 2);
    }

    /**
     * The number is taken as already a percentage and is not multiplied by 100: 0.128 becomes
     * "0.128", rounds half-up at scale 2 to 0.13 and returns "0.13%".
     */
    public static String formatPercent(Object value, int scale) {
        if (value == null) {
            return "0%";
        }
        try {
            // Text that already ends in % is returned trimmed, with no rounding.
            if (CStringUtil.trimToEmpty(value.toString()).endsWith("%")) {
                return CStringUtil.trimToEmpty(value.toString());
            } else {
                // toPlainString keeps 100.00, which stripTrailingZeros turns into 1E+2, printing
                // as "100%".
                return new BigDecimal(CStringUtil.trimToEmpty(value.toString()))
                        .setScale(scale, BigDecimal.ROUND_HALF_UP)
                        .stripTrailingZeros()
                        .toPlainString()
                        + "%";
            }
        } catch (Exception e) {
        }
        // Reached only when BigDecimal cannot parse the text; the untrimmed value.toString() is
        // returned.
        return value.toString();
    }

    /**
     * A null value throws NullPointerException at value.toString(), and non-numeric text throws
     * NumberFormatException.
     */
    public static String formatTimeUsed(Object value, String type) {
        double retValue = Double.valueOf(value.toString());
        String retType = type;
        // A value moves up a unit only while it is strictly above the step, so 1000 ms stays
        // "1000ms" and 1001 ms becomes "1s". Trace of 123456789 ms: 123456.789 s, 2057.613 min,
        // 34.294 hour, 1.429 day. Day has no branch, so the loop ends there, and an unknown type
        // breaks at once and is appended as given.
        while (true) {
            // equalsIgnoreCase lets "MS" match, but the output unit is then the lowercase
            // constant.
            if (UNITS_MS.equalsIgnoreCase(retType) && retValue > 1000) {
                retValue = retValue / 1000;
                retType = UNITS_S;
            } else if (UNITS_S.equalsIgnoreCase(retType) && retValue > 60) {
                retValue = retValue / 60;
                retType = UNITS_MIN;
            } else if (UNITS_MIN.equalsIgnoreCase(retType)
                    && retValue > 60) {
                retValue = retValue / 60;
                retType = UNITS_HOUR;
            } else if (UNITS_HOUR.equalsIgnoreCase(retType)
                    && retValue > 24) {
                retValue = retValue / 24;
                retType = UNITS_DAY;
            } else if (UNITS_MS_CH.equalsIgnoreCase(retType) && retValue > 1000) {
                retValue = retValue / 1000;
                retType = UNITS_S_CH;
            } else if (UNITS_S_CH.equalsIgnoreCase(retType) && retValue > 60) {
                retValue = retValue / 60;
                retType = UNITS_MIN_CH;
            } else if (UNITS_MIN_CH.equalsIgnoreCase(retType)
                    && retValue > 60) {
                retValue = retValue / 60;
                retType = UNITS_HOUR_CH;
            } else if (UNITS_HOUR_CH.equalsIgnoreCase(retType)
                    && retValue > 24) {
                retValue = retValue / 24;
                retType = UNITS_DAY_CH;
            } else {
                break;
            }
        }
        // Rounds half-up to two places and strips trailing zeros, so 1.4288980 prints "1.43" and
        // 2.50 prints "2.5".
        return new BigDecimal(retValue)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros()
                .toPlainString()
                + retType;
    }

    public static String formatSize(Object value, String type) {
        double retValue = Double.valueOf(value.toString());
        String negative = "";
        // The sign is set aside so the loop compares the magnitude: -2048 with "B" gives "-2KB".
        if (retValue < 0) {
            negative = "-";
            retValue = -retValue;
        }
        String retType = type;
        while (true) {
            // Exactly 1024 stays in the current unit: 1024 with "B" prints "1024B", not "1KB".
            if (retValue <= 1024) {
                break;
            }
            // Byte-level units get a K prefix ("B" to "KB", "Bps" to "KBps", "" to "K"); later
            // steps replace the first letter, as in "KBps" to "MBps".
            if (UNITS_BPS.equalsIgnoreCase(retType) || UNITS_B.equalsIgnoreCase(retType) || UNITS_EMPTY.equals(retType)) {
                retType = UNITS_K + retType;
            } else if (UNITS_KBPS.equalsIgnoreCase(retType) || UNITS_KB.equalsIgnoreCase(retType) || UNITS_K.equalsIgnoreCase(retType)) {
                retType = UNITS_M + retType.substring(1);
            } else if (UNITS_MBPS.equalsIgnoreCase(retType) || UNITS_MB.equalsIgnoreCase(retType) || UNITS_M.equalsIgnoreCase(retType)) {
                retType = UNITS_G + retType.substring(1);
            } else if (UNITS_GBPS.equalsIgnoreCase(retType) || UNITS_GB.equalsIgnoreCase(retType) || UNITS_G.equalsIgnoreCase(retType)) {
                retType = UNITS_T + retType.substring(1);
            } else {
                // T forms and unrecognised units stop the loop before the division, so the value
                // is divided only when its unit is raised; 5000 with "TB" stays "5000TB".
                break;
            }
            retValue = retValue / 1024;
        }
        // Trace of 123456789 with "M": G at 120563.27, then T at 117.7376, printed as "117.74T".
        return negative + new BigDecimal(retValue)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros()
                .toPlainString()
                + retType;
    }

    public static long toMilliSeconds(String value) {
        if (CStringUtil.isEmpty(value)) {
            return 0;
        }

        long result = 0;

        // Lowercasing lets "5MIN" or "2HOUR" match.
        value = value.toLowerCase();
        int unit = 1;
        // The order of tests matters: "ms" comes before "s", or "500ms" would lose only its s and
        // "500m" would fail to parse. There is no day unit and no plural, so "2day" and "2hours"
        // end in a parse failure and give 0.
        if (value.endsWith("hour")) {
            value = value.substring(0, value.length() - "hour".length());
            unit = 60 * 60 * 1000;
        } else if (value.endsWith("小时")) {
            value = value.substring(0, value.length() - "小时".length());
            unit = 60 * 60 * 1000;
        } else if (value.endsWith("min")) {
            value = value.substring(0, value.length() - "min".length());
            unit = 60 * 1000;
        } else if (value.endsWith("分钟")) {
            value = value.substring(0, value.length() - "分钟".length());
            unit = 60 * 1000;
        } else if (value.endsWith("ms")) {
            value = value.substring(0, value.length() - "ms".length());
            unit = 1;
        } else if (value.endsWith("毫秒")) {
            value = value.substring(0, value.length() - "毫秒".length());
            unit = 1;
        } else if (value.endsWith("s")) {
            value = value.substring(0, value.length() - "s".length());
            unit = 1000;
        } else if (value.endsWith("秒")) {
            value = value.substring(0, value.length() - "秒".length());
            unit = 1000;
        }
        // The rest is trimmed, so "5 min" gives 300000. Text with no suffix counts as
        // milliseconds, and decimals such as "1.5s" fail Long.valueOf and give 0.
        try {
            value = CStringUtil.trimToEmpty(value);
            if (CStringUtil.isEmpty(value)) {
                return 0;
            }
            result = Long.valueOf(value);
            result = result * unit;
        } catch (Exception e) {
            return 0;
        }
        return result;
    }

    /**
     * Works from the end of the string, one unit per pass: "1分钟8秒960毫秒" gives 960, then 8 * 1000,
     * then 1 * 60000, for 68960.
     */
    public static long toMilliSecondsComplex(String value) {
        if (CStringUtil.isEmpty(value)) {
            return 0;
        }

        long result = 0;

        value = value.toLowerCase();
        // unit is not reset between passes, and on the first pass a trailing number with no suffix
        // counts as milliseconds: "1min30" gives 30 + 60000 = 60030.
        int unit = 1;
        // The loop stops when the leftover text passes CStringUtil.isDigit, checked after each
        // number is taken off, and returns 0 when a pass takes nothing off (an unknown unit or a space).
        while (true) {
            String before = value;
            if (value.endsWith("hour")) {
                value = value.substring(0, value.length() - "hour".length());
                unit = 60 * 60 * 1000;
            } else if (value.endsWith("小时")) {
                value = value.substring(0, value.length() - "小时".length());
                unit = 60 * 60 * 1000;
            } else if (value.endsWith("min")) {
                value = value.substring(0, value.length() - "min".length());
                unit = 60 * 1000;
            } else if (value.endsWith("分钟")) {
                value = value.substring(0, value.length() - "分钟".length());
                unit = 60 * 1000;
            } else if (value.endsWith("ms")) {
                value = value.substring(0, value.length() - "ms".length());
                unit = 1;
            } else if (value.endsWith("毫秒")) {
                value = value.substring(0, value.length() - "毫秒".length());
                unit = 1;
            } else if (value.endsWith("s")) {
                value = value.substring(0, value.length() - "s".length());
                unit = 1000;
            } else if (value.endsWith("秒")) {
                value = value.substring(0, value.length() - "秒".length());
                unit = 1000;
            }
            // split off the trailing number that belongs to the unit just removed
            String currentValue = value;
            // Scans back to the last non-digit and takes the digits after it. If every character
            // is a digit, the whole text is the number and value is left unchanged, which is how
            // the leading number is read on the final pass.
            for (int i = value.length() - 1; i >= 0; i--) {
                if (!Character.isDigit(value.charAt(i))) {
                    currentValue = value.substring(i + 1, value.length());
                    value = value.substring(0, i + 1);
                    break;
                }
            }
            try {
                currentValue = CStringUtil.trimToEmpty(currentValue);
                if (CStringUtil.isEmpty(currentValue)) {
                    result += 0;
                } else {
                    long longValue = Long.valueOf(currentValue);
                    longValue = longValue * unit;
                    result += longValue;
                }
            } catch (Exception e) {
                return 0;
            }
            if (CStringUtil.isDigit(value)) {
                break;
            }
            if (value.equals(before)) {
                return 0;
            }
        }
        return result;
    }

    /**
     * Prints 68960, "0.13%", "1.43天", "1.43day", "117.74T" and "117.74TB".
     */
    public static void main(String[] args) {
        String complexValue = "1分钟8秒960毫秒";
        System.out.println(toMilliSecondsComplex(complexValue));
        System.out.println(formatPercent(0.128d));
        System.out.println(format(123456789, CUnitUtil.UNITS_MS_CH));
        System.out.println(format(123456789, CUnitUtil.UNITS_MS));
        System.out.println(format(123456789, CUnitUtil.UNITS_M));
        System.out.println(format(123456789, CUnitUtil.UNITS_MB));
    }
}
