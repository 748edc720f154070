package com.norrolix.common.util;

import java.math.BigDecimal;

/**
 * 格式化数据(包含时间和容量)
 */
public class UnitUtil {
    /*------------------------------------------------combine-----------------------------------------------------------*/
    //百分比.
    public final static String PATTERN_PERCENT= "[0-9]{1,}(.[0-9]{1,}){0,1}%{0,1}";

    //容量.数字 (可带小数)  数字单位(B,K,M,G,T)
    public final static String PATTERN_SIZE= "[0-9]{1,}(.[0-9]{1,}){0,1}[KMGT]{0,1}[B]{0,1}";

    //数字 (可带小数)  数字单位(K[B])
    public final static String PATTERN_SIZE_KB= "[0-9]{1,}(.[0-9]{1,}){0,1}K[B]{0,1}";

    //数字 (可带小数)  数字单位(M[B])
    public final static String PATTERN_SIZE_MB= "[0-9]{1,}(.[0-9]{1,}){0,1}M[B]{0,1}";

    //数字 (可带小数)  数字单位(G[B])
    public final static String PATTERN_SIZE_GB= "[0-9]{1,}(.[0-9]{1,}){0,1}G[B]{0,1}";

    //数字 (可带小数)  数字单位(T[B])
    public final static String PATTERN_SIZE_TB= "[0-9]{1,}(.[0-9]{1,}){0,1}T[B]{0,1}";

    //数字 (可带小数)  数字单位(B)
    public final static String PATTERN_SIZE_B= "[0-9]{1,}(.[0-9]{1,}){0,1}[B]{0,1}";
    /*------------------------------------------------混合-----------------------------------------------------------*/
    /*------------------------------------------------百分比(数量)-----------------------------------------------------------*/
    //数量单位(%)
    public final static String UNITS_PERCENT = "%";
    public final static String UNITS_INT = "int";


    /*------------------------------------------------时间-----------------------------------------------------------*/
    //1.时间单位(毫秒)
    public final static String UNITS_MS  = "ms";

    //2.时间单位(秒)
    public final static String UNITS_S   = "s";

    //3.时间单位(分)
    public final static String UNITS_MIN = "min";

    //4.时间单位(小时)
    public final static String UNITS_HOUR= "hour";

    //5.时间单位(天)
    public final static String UNITS_DAY = "day";

    //1.时间单位(毫秒). 中文
    public final static String UNITS_MS_CH  = "毫秒";

    //2.时间单位(秒). 中文
    public final static String UNITS_S_CH   = "秒";

    //3.时间单位(分). 中文
    public final static String UNITS_MIN_CH = "分";

    //4.时间单位(小时). 中文
    public final static String UNITS_HOUR_CH= "小时";

    //5.时间单位(天). 中文
    public final static String UNITS_DAY_CH = "天";

    //相邻时间单位之间的进率
    public final static long PER_MS   = 1L;
    /**
     * Each PER_ value is the ratio to the next smaller unit, not a count of milliseconds. One hour
     * is PER_S * PER_MIN * PER_HOUR = 3,600,000 ms.
     */
    public final static long PER_S    = 1000L;
    public final static long PER_MIN  = 60L;
    public final static long PER_HOUR = 60L;
    public final static long PER_DAY  = 24L;

    /*------------------------------------------------容量(默认单位Bps)-----------------------------------------------------------*/
    //字节 Bytes
    public final static String UNITS_BPS  = "Bps";    //单位Bps

    public final static String UNITS_B    = "B";      //单位B

    //千字节 KB
    public final static String UNITS_KBPS = "KBps";   //单位KBps

    public final static String UNITS_KB   = "KB";     //单位KB

    public final static String UNITS_K    = "K";      //单位K

    //兆字节 MB
    public final static String UNITS_MBPS = "MBps";   //单位MBps

    public final static String UNITS_MB   = "MB";     //单位MB

    public final static String UNITS_M    = "M";      //单位M

    //吉字节 GB
    public final static String UNITS_GBPS = "GBps";   //单位GBps

    public final static String UNITS_GB   = "GB";     //单位GB

    public final static String UNITS_G    = "G";      //单位G

    //太字节 TB
    public final static String UNITS_TBPS = "TBps";   //单位TBps

    public final static String UNITS_TB   = "TB";     //单位TB

    public final static String UNITS_T    = "T";      //单位T
    //  #Byte #(Kibi-, kilo-) #(Mebi-, mega-) #(Gibi-, giga-) #(Tebi-, tera-) #(Pebi-, peta-) #(Exbi-, exa-)
    public final static long KIBI    = 1024L;
    public final static long MEBI    = 1024L * 1024L;
    public final static long GIBI    = 1024L * 1024L * 1024L;
    public final static long TEBI    = 1024L * 1024L * 1024L * 1024L;
    public final static long PEBI    = 1024L * 1024L * 1024L * 1024L * 1024L;
    /**
     * EXBI is 2^60, about 1.15e18, which still fits in a long (maximum about 9.22e18). One more
     * factor of 1024 would overflow.
     */
    public final static long EXBI    = 1024L * 1024L * 1024L * 1024L * 1024L * 1024L;
    public final static long KILO    = 1000L;
    public final static long MEGA    = 1000L * 1000L;
    public final static long GIGA    = 1000L * 1000L * 1000L;
    public final static long TERA    = 1000L * 1000L * 1000L * 1000L;
    public final static long PETA    = 1000L * 1000L * 1000L * 1000L * 1000L;
    public final static long EXA     = 1000L * 1000L * 1000L * 1000L * 1000L * 1000L;

    /**
     *
     * @param value 值,如:"10","10%","20","20","10","10.12"
     * @param type 转换的单位,已支持(int,%,时间单位,容量单位)
     * @return 带单位的字符串,如:"10","10%","20","20ms","10s","10.12GBps"
     */
    public static String format(Object value, String type){
        if(value == null)
            return "";
        String sTr = StringUtil.trimToEmpty(value.toString());
        //number or combine
        if(type == null){
            return sTr;
        }
        // A null type is returned above, because a switch on a null String throws
        // NullPointerException.
        switch (type){
            case UNITS_INT:
                return sTr;
            case UNITS_PERCENT:
                return formatPercent(sTr);

            case UNITS_S:
            case UNITS_S_CH:

            case UNITS_MS:
            case UNITS_MS_CH:

            case UNITS_MIN:
            case UNITS_MIN_CH:

            case UNITS_HOUR:
            case UNITS_HOUR_CH:

            case UNITS_DAY:
            case UNITS_DAY_CH:
                return formatTimeUsed(sTr, type);
            // Every type not listed here goes to formatSize, including unknown ones. formatSize
            // throws NumberFormatException for text that is not a number.
            default:
                return formatSize(sTr, type);
        }
    }


    public static String formatPercent(Object obj){
        if(obj == null)
            return "0%" ;
        try {

            // A value that already ends in "%" is returned trimmed and is not rounded. Other input
            // is taken as a percentage already, not as a ratio: "0.5" gives "0.5%" and "12.345"
            // gives "12.35%".
            if(StringUtil.trimToEmpty(obj.toString()).endsWith("%"))
                return StringUtil.trimToEmpty(obj.toString());
            return (new StringBuilder(
                    (new BigDecimal(StringUtil.trimToEmpty(obj.toString())))
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                            .stripTrailingZeros().toPlainString()))
                    .append(UNITS_PERCENT).toString();
        } catch (Exception e) {
            // Text that BigDecimal cannot parse comes back as its untrimmed toString.
            return obj.toString();
        }
    }

    public static String formatSize(Object value, String type){
        // A non-numeric value throws NumberFormatException here, and nothing in this method
        // catches it.
        double retValue = Double.valueOf(value.toString());
        String retType = type;
        //容量
        while(retValue > 1024){
            if(UNITS_BPS.equalsIgnoreCase(retType) || UNITS_B.equalsIgnoreCase(retType) || "".equalsIgnoreCase(retType)){
                retType = UNITS_K + retType;
            } else if(UNITS_KBPS.equalsIgnoreCase(retType) || UNITS_KB.equalsIgnoreCase(retType) || UNITS_K.equalsIgnoreCase(retType)){
                // substring(1) drops the old prefix letter and keeps the rest as given. Matching
                // ignores case, so "kb" becomes "Mb".
                retType = UNITS_M + retType.substring(1);
            } else if(UNITS_MBPS.equalsIgnoreCase(retType) || UNITS_MB.equalsIgnoreCase(retType) || UNITS_M.equalsIgnoreCase(retType)){
                retType = UNITS_G + retType.substring(1);
            } else if(UNITS_GBPS.equalsIgnoreCase(retType) || UNITS_GB.equalsIgnoreCase(retType) || UNITS_G.equalsIgnoreCase(retType)){
                retType = UNITS_T + retType.substring(1);
            } else {
                // TB and any unrecognised unit stop the loop, so values above 1024 TB stay in TB.
                break;
            }
            retValue = retValue / 1024.0;
        }

        // Rounds to two decimals half-up and strips trailing zeros. toPlainString keeps 100 from
        // printing as "1E+2". new BigDecimal(double) takes the exact binary value, so the rounding
        // applies to that value.
        return (new StringBuilder(
                (new BigDecimal(retValue))
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .stripTrailingZeros().toPlainString()))
                .append(retType).toString();
    }

    /**
     * 将用时毫秒转为 xhxminxsxms
     * @param timeUsed 用时(毫秒)
     * @return xhxminxsxms
     */
    public static String formatTimeUsed(long timeUsed) {
        // Hours are not capped at 24 and days never appear: 90,000,000 ms gives "25h0ms".
        long hours = timeUsed / (60 * 60 * 1000);
        long minutes = ((timeUsed % (60 * 60 * 1000)) / (60 * 1000));
        long seconds = (timeUsed % (60 * 1000)) / 1000;
        long millisenconds = timeUsed % 1000;
        StringBuilder str = new StringBuilder();
        if (hours > 0){
            str.append(hours).append("h");
        }
        if (minutes > 0){
            str.append(minutes).append("min");
        }
        if (seconds > 0){
            str.append(seconds).append("s");
        }
        // For non-negative input this is always true, so the ms part is always appended. 0 gives
        // "0ms", 5000 gives "5s0ms", and 3,723,004 gives "1h2min3s4ms".
        if (millisenconds >= 0){
            str.append(millisenconds).append("ms");
        }
        return str.toString();
    }

    /**
     * 时间, 换算到最大的合适单位
     * @param value 数值
     * @param type 时间单位
     * @return 带单位的字符串, 如: 1.5hour
     */
    public static String formatTimeUsed(Object value, String type) {
        double retValue = Double.valueOf(value.toString());
        String retType = type;
        //时间格式化
        while(1 > 0){
            if(UNITS_MS.equalsIgnoreCase(retType) && retValue > 1000){
                // Matching ignores case, but the new unit is always the constant. The English and
                // Chinese units climb separate chains, so the output keeps the language of the
                // input unit.
                retType = UNITS_S;
                retValue = retValue / 1000;
            }else if(UNITS_S.equalsIgnoreCase(retType) && retValue > 60){
                retType = UNITS_MIN;
                retValue = retValue / 60;
            }else if(UNITS_MIN.equalsIgnoreCase(retType) && retValue > 60){
                retType = UNITS_HOUR;
                retValue = retValue / 60;
            }else if(UNITS_HOUR.equalsIgnoreCase(retType) && retValue > 24){
                retType = UNITS_DAY;
                retValue = retValue / 24;
            }else if(UNITS_MS_CH.equalsIgnoreCase(retType) && retValue > 1000){
                retType = UNITS_S_CH;
                retValue = retValue / 1000;
            }else if(UNITS_S_CH.equalsIgnoreCase(retType) && retValue > 60){
                retType = UNITS_MIN_CH;
                retValue = retValue / 60;
            }else if(UNITS_MIN_CH.equalsIgnoreCase(retType) && retValue > 60){
                retType = UNITS_HOUR_CH;
                retValue = retValue / 60;
            }else if(UNITS_HOUR_CH.equalsIgnoreCase(retType) && retValue > 24){
                retType = UNITS_DAY_CH;
                retValue = retValue / 24;
            }else{
                break;
            }
        }
        //容量和时间通用
        return (new StringBuilder(
                (new BigDecimal(retValue))
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .stripTrailingZeros().toPlainString()))
                .append(retType).toString();
    }

    public static String formatHertz(long hertz) {
        return format(hertz, "Hz");
    }

    /**
     * Returns a human-readable version of the file size, where the input represents a specific number of bytes.
     * <p>
     * If the value is a power of {@code 1024} larger than "byte", the result will be displayed as a multiple of that,
     * followed by a "KiB"/"MiB"/"GiB"/... suffix.
     * <p>
     * For example, {@code 10} is formatted as {@code "10 bytes"}, whereas the unit-less
     * value {@code 8192} (1024 * 8) is formatted as {@code "8 KiB"}.
     * <p>
     * Values are formatted accurately, using integer math.
     */
    public static String formatBytes(long bytes) {
        // Only exactly 1 is singular. Zero and negative values fall into the "bytes" branch below.
        if (bytes == 1) {
            return String.format("%d byte", bytes);
        }
        if (bytes < KIBI) {
            return String.format("%d bytes", bytes);
        }
        if (bytes < MEBI) {
            return formatUnits(bytes, KIBI, "KiB");
        }
        if (bytes < GIBI) {
            return formatUnits(bytes, MEBI, "MiB");
        }
        if (bytes < TEBI) {
            return formatUnits(bytes, GIBI, "GiB");
        }
        if (bytes < PEBI) {
            return formatUnits(bytes, TEBI, "TiB");
        }
        if (bytes < EXBI) {
            return formatUnits(bytes, PEBI, "PiB");
        }
        // Everything from EXBI up to Long.MAX_VALUE, just under 8 EiB, lands here.
        return formatUnits(bytes, EXBI, "EiB");
    }


    /**
     * Displays a nicely formatted "%d unit" or "%.1f units" string.
     */
    public static String formatUnits(long value, long prefix, String unit) {
        // Exact multiples print as integers, and anything else prints with one decimal: 8192 gives
        // "8 KiB", 1536 gives "1.5 KiB". %.1f uses the default locale, so the decimal separator
        // may be a comma.
        if (value % prefix == 0L) {
            return String.format("%d %s", value / prefix, unit);
        } else {
            return String.format("%.1f %s", (double) value / prefix, unit);
        }
    }

    /**
     * Returns a human-readable version of the file size, where the input represents a specific number of bytes.
     * <p>
     * Values below {@code 1000} are displayed as "bytes"; larger values are formatted with {@link #format(Object, String)}
     * using the unit "B", i.e. as a multiple of {@code 1024} with a "KB"/"MB"/"GB"/... suffix.
     * <p>
     * For example, {@code 10} is formatted as {@code "10 bytes"}, whereas the unit-less
     * value {@code 8192} (1024 * 8) is formatted as {@code "8KB"}.
     */
    public static String formatBytesDecimal(long bytes) {
        if (bytes == 1) {
            return String.format("%d byte", bytes);
        }
        if (bytes < KILO) {
            return String.format("%d bytes", bytes);
        }
        // Between 1000 and 1024 formatSize does not scale, so 1000 gives "1000B" with no space.
        // 1536 gives "1.5KB".
        return format(bytes, "B");
    }
}
