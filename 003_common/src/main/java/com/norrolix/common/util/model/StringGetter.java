/*
 * Extracts the string to match from an object. The default instance returns Strings as they are
 * and calls toString on anything else, so a null object throws NullPointerException.
 */
package com.norrolix.common.util.model;

public interface StringGetter<T> {
    String getCmpString(T obj);

    //使用obj的toString()来获得需比较的字符串
    static <T> StringGetter<T> newDefaultInstance() {
        return new StringGetter<T>() {
            @Override
            public String getCmpString(T obj) {
                if (obj instanceof String) {
                    return (String) obj;
                }
                return obj.toString();
            }
        };
    }
}
