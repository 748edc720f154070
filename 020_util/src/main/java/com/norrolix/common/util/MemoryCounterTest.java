/*
 * Prints what the estimate method of a shared MemoryCounter returns for sample objects: boxed
 * primitives, two BigDecimals, a String, a 100-byte array and three date and time types. Also
 * declares a nested Map.Entry implementation holding a key, value, hash and next link.
 */
package com.norrolix.common.util;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

public class MemoryCounterTest {

    public static void main(String[] args) {

        System.out.println(mc.estimate(new Boolean(true)));
        System.out.println(mc.estimate(new Integer(1)));
        System.out.println(mc.estimate(new Long(Long.MAX_VALUE)));
        System.out.println(mc.estimate(new Double(1.00)));
        // The double constructor takes the exact binary value of 1.23456789E7, so this BigDecimal
        // carries the digits of the nearest double.
        System.out.println(mc.estimate(new BigDecimal(1.23456789E7)));
        System.out.println(mc.estimate(new BigDecimal(0)));
        System.out.println(mc.estimate(new String("aaa")));

        System.out.println(mc.estimate(new byte[100]));
        System.out.println(mc.estimate(new Time(System.currentTimeMillis())));
        System.out.println(mc.estimate(new Date(System.currentTimeMillis())));
        System.out.println(mc.estimate(new Timestamp(System.currentTimeMillis())));


    }
    /**
     * Declared after main but static, so it is initialized when the class loads, before main runs.
     */
    private static final MemoryCounter mc = new MemoryCounter();
    /**
     * key and hash are final and fixed by the constructor; next links entries into a chain.
     */
    static class Entry implements Map.Entry {
        final Object key;
        Object value;
        final int hash;
        Entry next;

        Entry(int h, Object k, Object v, Entry n) {
            value = v;
            next = n;
            key = k;
            hash = h;
        }

        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public Object getValue() {
            return value;
        }


        @Override
        public Object setValue(Object value) {
      return value;
    }
  }
}
