/*
 * Turns Java values into JSON text and JSON text back into Java values. Serialization runs through
 * toJSON(Object), which quotes scalars and hands arrays, collections and maps to the three
 * helpers, each calling toJSON again per element; any other object is written from its bean
 * properties through ReflectUtil. Deserialization runs through fromJson, which converts scalar
 * text directly by target class and passes text beginning with { or [ to JsonParser. JsonParser
 * splits only one level into raw text pieces, using JsonReader as a cursor, and fromJson recurses
 * on each piece, so nested levels are rescanned as they are reached.
 */
package com.norrolix.common.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** json 工具类，用于序列化和反序列化 */
public class JsonUtil {
    /**
     * 序列化数组
     *
     * @param arrayObj
     *            数组对象
     * @return 字符串
     */
    public static String arrayToJSON(Object arrayObj) {
        // Array.getLength and Array.get work on primitive and object arrays alike, so int[] and
        // String[] both pass through here, each element rendered by toJSON and followed by a
        // comma.
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        int length = Array.getLength(arrayObj);
        for (int i = 0; i < length; i++) {
            Object obj = Array.get(arrayObj, i);
            // A null element makes toJSON return null, which StringBuffer.append writes as the
            // four letters null, giving output such as [1,null].
            buf.append(JsonUtil.toJSON(obj)).append(',');
        }
        // Drops the comma after the last element; with no elements nothing was appended, so the
        // guard keeps the opening bracket and the result is []. Example: {1,2} builds [1,2, and
        // becomes [1,2].
        if (length > 0)
            buf.deleteCharAt(buf.length() - 1);
        buf.append("]");
        return buf.toString();
    }

    /**
     * 序列化集合
     *
     * @param objs
     *            集合对象
     * @return 字符串
     */
    public static String collectionToJSON(Collection<?> objs) {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        // Elements come out in the collection's own iteration order; a null element is written as
        // null, as in arrayToJSON.
        for (Iterator<?> iterator = objs.iterator(); iterator.hasNext();) {
            Object obj = iterator.next();
            buf.append(JsonUtil.toJSON(obj)).append(',');
        }
        if (objs.size() > 0)
            buf.deleteCharAt(buf.length() - 1);
        buf.append("]");
        return buf.toString();
    }

    /**
     * 序列化map
     *
     * @param map
     *            map对象
     * @return 字符串
     */
    public static String mapToJSON(Map<?, ?> map) {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        for (Iterator<?> iterator = map.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
            // The key goes in through append(Object), so any key type is written by its toString
            // between quotes: an Integer key 1 gives "1": followed by the serialized value.
            buf.append('"').append(entry.getKey()).append("\":").append(JsonUtil.toJSON(entry.getValue()));
            buf.append(",");
        }
        if (map.size() > 0)
            buf.deleteCharAt(buf.length() - 1);
        buf.append("}");
        return buf.toString();
    }

    /**
     * 序列化为json
     *
     * @param name
     *            名称
     * @param obj
     *            对象
     * @return 字符串
     */
    public static String toJSON(String name, Object obj) {
        // Wraps one value in a single-member object, e.g. toJSON("id", 5) gives {"id":5}; the name
        // is written exactly as given.
        StringBuffer buf = new StringBuffer();
        buf.append('{');
        buf.append('"').append(name).append("\":").append(JsonUtil.toJSON(obj));
        buf.append('}');
        return buf.toString();
    }

    /**
     * 序列化指定的对象，字符串、字符、枚举和日期加双引号，数字和布尔直接调用toString()，数组、集合、map逐项序列化，其它对象均作为对象处理
     *
     * @param obj
     *            被序列化的对象
     * @return obj的json字符表达式
     */
    @SuppressWarnings({ "rawtypes" })
    public static String toJSON(Object obj) {
        // Returns Java null, not the text null; the container helpers rely on StringBuffer turning
        // that null into the literal null.
        if (obj == null)
            return null;

        // Enums are tested before everything else and written as their quoted toString, e.g.
        // "RED".
        if (obj.getClass().isEnum())
            return "\"" + obj.toString() + "\"";

        // Numbers of every kind, BigDecimal included, and booleans are written unquoted from
        // toString, e.g. 2.5 or true.
        if (obj.getClass().isPrimitive() || (obj instanceof Number) || (obj instanceof Boolean))
            return obj.toString();

        if (obj instanceof Date) {
            // Any Date subclass, such as java.sql.Timestamp, also matches here and is written as a
            // quoted string in the pattern yyyy-MM-dd HH:mm:ss via DateUtil; the pattern has no
            // milliseconds field.
            obj = "\"" + DateUtil.formatDate((Date) obj, "yyyy-MM-dd HH:mm:ss") + "\"";
            return obj.toString();
        }

        if (obj instanceof String) {
            // replaceAll takes a regex and a replacement text; the replacement here yields a
            // backslash followed by a quote, so the value a"b is written as "a\"b". Only double
            // quotes are changed.
            obj = ((String) obj).replaceAll("\"", "\\\\\"");
            return "\"" + obj + "\"";
        } else if (obj instanceof Character) {
            return "\"" + obj + "\"";
        }

        if (obj.getClass().isArray())
            return arrayToJSON(obj);

        if (obj instanceof Collection)
            return JsonUtil.collectionToJSON((Collection) obj);

        if (obj instanceof Map)
            return JsonUtil.mapToJSON((Map<?, ?>) obj);

        // 如果指定对象是不能识别类型，则作为对像处理
        StringBuffer buf = new StringBuffer();
        // Every remaining type is written as a JSON object built from the bean properties that
        // ReflectUtil reports for its class, each value serialized recursively.
        buf.append("{");

        PropertyDescriptor[] props = ReflectUtil.getPropertyDescriptors(obj.getClass());
        for (int i = 0; i < props.length; i++) {
            // Skips the property named class, so the class getter inherited from Object is not
            // written out.
            if ("class".equals(props[i].getName()))
                continue;
            // The buffer holds only { until the first property is written, so a comma is added
            // only before the second and later properties.
            if (buf.length() > 1)
                buf.append(",");
            buf.append("\"").append(props[i].getName()).append("\":");

            // 获取props[i]的值
            Object value = ReflectUtil.getPropertyValue(obj, props[i].getName());
            // A property whose value is null is written as "name":null through the same
            // StringBuffer rule as in the helpers.
            buf.append(JsonUtil.toJSON(value));
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * 将string转为指定类型的对象
     *
     * @param text
     *            字符串
     * @param clazz
     *            类
     * @return object
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String text, Class<T> clazz) {
        // Null, empty text and the literal null all yield null, whatever the target class,
        // primitive classes included.
        if (text == null || text.equals("null") || text.length() == 0)
            return null;

        // 如果给定的是空白串
        if (text.trim().length() == 0) {
            // Whitespace-only text is returned unchanged for String, becomes a single space for
            // Character or char, and null for every other class.
            if (clazz == String.class)
                return clazz.cast(text);
            if (clazz == Character.class || clazz == Character.TYPE)
                return clazz.cast(Character.valueOf(' '));
            return null;
        }
        // 如果给定的是基本类型或数字
        if (text.charAt(0) != '{' && text.charAt(0) != '[') {
            // Scalar branch, for text not starting with { or [. A leading single or double quote
            // strips the first and last characters, so "abc" becomes abc; backslash sequences
            // inside are kept as written.
            if (text.charAt(0) == '"' || text.charAt(0) == '\'')
                text = text.substring(1, text.length() - 1);
            // Wrapper classes are matched by identity; valueOf throws NumberFormatException on
            // text such as abc for a numeric class, while Boolean.valueOf gives false for anything
            // other than true in any letter case.
            if (clazz == String.class)
                return clazz.cast(text);
            if (clazz == Character.class)
                return clazz.cast(new Character(text.charAt(0)));
            if (clazz == Boolean.class)
                return clazz.cast(Boolean.valueOf(text));
            if (clazz == Byte.class)
                return clazz.cast(Byte.valueOf(text));
            if (clazz == Integer.class)
                return clazz.cast(Integer.valueOf(text));
            if (clazz == Long.class)
                return clazz.cast(Long.valueOf(text));
            if (clazz == Double.class)
                return clazz.cast(Double.valueOf(text));
            if (clazz == Float.class)
                return clazz.cast(Float.valueOf(text));
            if (clazz == Short.class)
                return clazz.cast(Short.valueOf(text));
            if (clazz == BigDecimal.class)
                return clazz.cast(new BigDecimal(text));
            // Primitive class objects such as int.class arrive here; the boxed value is returned
            // through an unchecked cast to T.
            if (clazz.isPrimitive()) { // 基本类型
                if (clazz == Character.TYPE)
                    return (T) new Character(text.charAt(0));
                else if (clazz == Boolean.TYPE)
                    return (T) Boolean.valueOf(text);
                else if (clazz == Byte.TYPE)
                    return (T) Byte.valueOf(text);
                else if (clazz == Integer.TYPE)
                    return (T) Integer.valueOf(text);
                else if (clazz == Long.TYPE)
                    return (T) Long.valueOf(text);
                else if (clazz == Double.TYPE)
                    return (T) Double.valueOf(text);
                else if (clazz == Float.TYPE)
                    return (T) Float.valueOf(text);
                else if (clazz == Short.TYPE)
                    return (T) Short.valueOf(text);
            }
            // Any other target class, such as Date, gets null for scalar text.
            return null;
        }

        // With the leading character known to be { or [, parse returns either a List of raw
        // element texts or a Map from raw key text to raw value text.
        Object obj = JsonParser.parse(text);
        if (obj instanceof List) { // json数组
            List<String> list = (List<String>) obj;

            // 如果指定的类型是数组
            if (clazz.isArray()) {
                // For an array target each element is converted with the component type; for int[]
                // and the text [1,2] the pieces 1 and 2 become Integers, which Array.set unwraps
                // into the int slots.
                Class<?> c = clazz.getComponentType();
                Object array = Array.newInstance(c, list.size());
                int i = 0;
                for (String arg : list) {
                    Array.set(array, i, fromJson(arg, (Class<?>) c));
                    i++;
                }
                return (T) array;
            } else if (Collection.class.isAssignableFrom(clazz)) {
                Collection<Object> c = null;
                // Interface or abstract collection types get an ArrayList; a concrete class is
                // built by newInstance, which needs an accessible no-argument constructor, and any
                // failure is rethrown unchecked.
                if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers()))
                    c = new ArrayList<Object>();
                else {
                    try {
                        c = (Collection<Object>) clazz.newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                // Element types come only from each piece's first character, not from any generic
                // type: objects become LinkedHashMap, arrays ArrayList and everything else String,
                // so [1,2] read as a List gives the strings 1 and 2; an empty piece adds null.
                for (String arg : list)
                    if (arg == null || arg.length() <= 0)
                        c.add(JsonUtil.fromJson(arg, String.class));
                    else if (arg.charAt(0) == '{') // 如果是map
                        c.add(JsonUtil.fromJson(arg, LinkedHashMap.class));
                    else if (arg.charAt(0) == '[') // 如果是数组
                        c.add(JsonUtil.fromJson(arg, ArrayList.class));
                    else
                        c.add(JsonUtil.fromJson(arg, String.class));

                return clazz.cast(c);
            }
        } else if (obj instanceof Map) {
            Map<String, String> map = (Map<String, String>) obj;
            // Map targets follow the same defaulting, with LinkedHashMap for interfaces and
            // abstract classes, so parsed key order is kept.
            if (Map.class.isAssignableFrom(clazz)) { // 如果指定的类型是map
                Map<Object, Object> m = null;
                if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers()))
                    m = new LinkedHashMap<Object, Object>();
                else {
                    try {
                        m = (Map<Object, Object>) clazz.newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    // Parser keys still carry their quotes, so a key written as "a" is stored as
                    // a.
                    if (key.charAt(0) == '"')
                        key = key.substring(1, key.length() - 1);

                    // Values are typed by first character as for collections, so {"n":1} yields n
                    // mapped to the String 1, not a number.
                    if (value.charAt(0) == '{') // 如果是map
                        m.put(key, JsonUtil.fromJson(value, LinkedHashMap.class));
                    else if (value.charAt(0) == '[') // 如果是数组
                        m.put(key, JsonUtil.fromJson(value, ArrayList.class));
                    else
                        m.put(key, JsonUtil.fromJson(value, String.class));
                }

                return clazz.cast(m);
            } else { // 指定的类是对象
                T o = null;
                try {
                    // Bean targets are created by newInstance, so they need an accessible
                    // no-argument constructor.
                    o = clazz.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                // Only fields declared by clazz itself are filled, not inherited ones; each field
                // scans all entries for a key equal to its name, converts the value to the field's
                // type recursively and sets it after setAccessible so private fields work. Fields
                // without a matching key keep the values the constructor gave them.
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    String name = field.getName();
                    Object v = null;
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();

                        if (key.charAt(0) == '"')
                            key = key.substring(1, key.length() - 1);

                        if (key.equals(name)) {
                            v = JsonUtil.fromJson(value, field.getType());
                            field.setAccessible(true);

                            try {
                                field.set(o, v);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                            // The first matching key wins; later entries are not checked for this
                            // field.
                            break;
                        }
                    }
                }
                return o;
            }
        }
        // Reached when the text is an array but the target is neither an array nor a Collection.
        return null;
    }

    /** 内部类，用于解析json字符串 */
    static class JsonParser {
        /**
         * Dispatches on the first character only; text not starting with { or [, and
         * whitespace-only text, is handed back unchanged.
         */
        public static Object parse(String text) {
            if (text == null)
                return null;
            if (text.trim().length() == 0)
                return text;
            if (text.charAt(0) == '{') // json map
                return parseMap(text);
            else if (text.charAt(0) == '[') // json 数组
                return parseArray(text);

            return text;
        }

        private static Map<String, String> parseMap(String text) {
            // Removes the first and last characters, taken to be the enclosing braces, then scans
            // the inside with a fresh JsonReader.
            text = text.substring(1, text.length() - 1);
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            JsonReader jsonReader = new JsonReader(text);
            StringBuilder valueBuffer = new StringBuilder();
            StringBuilder keyBuffer = new StringBuilder();
            String key = null;
            // The outer loop collects key characters until a colon. Spaces are skipped wherever
            // they occur, so they never reach the key, and the key keeps its quotes for fromJson
            // to strip.
            while (jsonReader.hasNext()) {
                char c = jsonReader.read();

                if (c == ' ')
                    continue;

                keyBuffer.append(c);
                if (c == ':') {
                    // The colon was appended with the key characters and is removed before the key
                    // is saved.
                    keyBuffer.deleteCharAt(keyBuffer.length() - 1);
                    key = keyBuffer.toString();
                    keyBuffer.delete(0, keyBuffer.length());

                    // Skips spaces after the colon; the unread and read pair re-reads the first
                    // non-space character, leaving it in c and the cursor just past it.
                    while (jsonReader.hasNext()) {
                        c = jsonReader.read();
                        if (c != ' ') {
                            jsonReader.unread();
                            c = jsonReader.read();
                            break;
                        }
                    }

                    // 如果以双引号开始
                    if (c == '"') {
                        // Quoted value: characters are copied until a quote not preceded by a
                        // backslash, so a value containing \" stays whole, outer quotes included.
                        valueBuffer.delete(0, valueBuffer.length());
                        valueBuffer.append(c);
                        while (jsonReader.hasNext()) {
                            c = jsonReader.read();
                            valueBuffer.append(c);
                            if (c == '"') { // 如果到了引号，而且引号之前的字符不是反斜杠
                                // Stepping back two places and reading once fetches the character
                                // before this quote; the opening quote is always behind the
                                // cursor, so the index stays in range.
                                jsonReader.unread();
                                jsonReader.unread();
                                c = jsonReader.read();
                                if (c != '\\') {
                                    jsonReader.read(); // 跳过当前右引号，因为已经在上面判断过了，如果不忽略的话，会再当成开始引号判断
                                    map.put(key, valueBuffer.toString());
                                    valueBuffer.delete(0, valueBuffer.length());
                                    // Anything between the closing quote and the next comma is
                                    // discarded, leaving the cursor at the start of the next key.
                                    while (jsonReader.hasNext()) {
                                        c = jsonReader.read();
                                        if (c == ',')
                                            break;
                                    }
                                    break;
                                }
                            }
                        }
                    } else if (c == '{') { // 如果遇到大括号，表示值为{},表示有子节点
                        valueBuffer.delete(0, valueBuffer.length());
                        valueBuffer.append(c);
                        // Depth counter for nested braces: for {"b":{}} it goes 1, 2, 1, 0, and
                        // the value ends at depth 0; brackets are not counted here.
                        int count = 1;
                        while (jsonReader.hasNext()) {
                            c = jsonReader.read();
                            valueBuffer.append(c);
                            if (c == '{') {
                                count++;
                                continue;
                            }
                            if (c == '}') {
                                count--;
                                if (count == 0) {
                                    boolean end = false;
                                    // After the closing brace the reader skips past the next
                                    // comma; at end of input end is set so the loop stops.
                                    if (jsonReader.hasNext()) {
                                        c = jsonReader.read();
                                        if (c == ',')
                                            end = true;
                                        else
                                            while (jsonReader.hasNext()) {
                                                c = jsonReader.read();
                                                if (c == ',') {
                                                    end = true;
                                                    break;
                                                }
                                            }
                                    } else
                                        end = true;
                                    if (end)
                                        break;
                                }
                            }
                        }
                        // The whole nested text, braces included, is stored raw and only parsed
                        // when fromJson reaches it.
                        map.put(key, valueBuffer.toString());
                        valueBuffer.delete(0, valueBuffer.length());
                    } else if (c == '[') { // 遇到中括号
                        valueBuffer.delete(0, valueBuffer.length());
                        valueBuffer.append(c);
                        // Same depth counting as for objects, using only [ and ].
                        int count = 1;
                        while (jsonReader.hasNext()) {
                            c = jsonReader.read();
                            valueBuffer.append(c);
                            if (c == '[') {
                                count++;
                                continue;
                            }
                            if (c == ']') {
                                count--;
                                if (count == 0) {
                                    boolean end = false;
                                    if (jsonReader.hasNext()) {
                                        c = jsonReader.read();
                                        if (c == ',')
                                            end = true;
                                        else
                                            while (jsonReader.hasNext()) {
                                                c = jsonReader.read();
                                                if (c == ',') {
                                                    end = true;
                                                    break;
                                                }
                                            }
                                    } else
                                        end = true;

                                    if (end)
                                        break;
                                }
                            }
                        }
                        map.put(key, valueBuffer.toString());
                        valueBuffer.delete(0, valueBuffer.length());
                    } else {
                        // Unquoted value such as 12, true or null: characters run to the next
                        // comma and are trimmed, so 12 followed by spaces becomes 12.
                        valueBuffer.delete(0, valueBuffer.length());
                        valueBuffer.append(c);
                        while (jsonReader.hasNext()) {
                            c = jsonReader.read();
                            if (c == ',') {
                                map.put(key, valueBuffer.toString().trim());
                                valueBuffer.delete(0, valueBuffer.length());
                                break;
                            } else
                                valueBuffer.append(c);
                        }
                        // Handles the last value, which has no comma after it; when a comma ended
                        // the value the buffer was already cleared, so nothing is stored twice.
                        if (valueBuffer.length() > 0) {
                            map.put(key, valueBuffer.toString().trim());
                            valueBuffer.delete(0, valueBuffer.length());
                        }
                    }
                }
            }
            return map;
        }

        private static List<String> parseArray(String text) {
            // Same scan as parseMap without keys: the enclosing brackets are cut off and each
            // element is added to the list as raw text, quoted strings keeping their quotes.
            text = text.substring(1, text.length() - 1);
            ArrayList<String> list = new ArrayList<String>();
            JsonReader jsonReader = new JsonReader(text);
            StringBuilder valueBuffer = new StringBuilder();
            while (jsonReader.hasNext()) {
                char c = jsonReader.read();
                if (c == ' ')
                    continue;

                // 如果以双引号开始
                if (c == '"') {
                    valueBuffer.delete(0, valueBuffer.length());
                    valueBuffer.append(c);
                    while (jsonReader.hasNext()) {
                        c = jsonReader.read();
                        valueBuffer.append(c);
                        if (c == '"') { // 如果到了引号，而且引号之前的字符不是反斜杠
                            jsonReader.unread();
                            jsonReader.unread();
                            c = jsonReader.read();
                            if (c != '\\') {
                                jsonReader.read(); // 跳过当前右引号，因为已经在上面判断过了，如果不忽略的话，会再当成开始引号判断
                                list.add(valueBuffer.toString());
                                valueBuffer.delete(0, valueBuffer.length());
                                while (jsonReader.hasNext()) {
                                    c = jsonReader.read();
                                    if (c == ',')
                                        break;
                                }
                                break;
                            }
                        }
                    }
                } else if (c == '{') { // 如果遇到大括号，表示值为{},表示有子节点
                    // A nested object element is captured whole by brace depth, as in parseMap.
                    valueBuffer.delete(0, valueBuffer.length());
                    valueBuffer.append(c);
                    int count = 1;
                    while (jsonReader.hasNext()) {
                        c = jsonReader.read();
                        valueBuffer.append(c);
                        if (c == '{') {
                            count++;
                            continue;
                        }
                        if (c == '}') {
                            count--;
                            if (count == 0) {
                                boolean end = false;
                                if (jsonReader.hasNext()) {
                                    c = jsonReader.read();
                                    if (c == ',')
                                        end = true;
                                    else
                                        while (jsonReader.hasNext()) {
                                            c = jsonReader.read();
                                            if (c == ',') {
                                                end = true;
                                                break;
                                            }
                                        }
                                } else
                                    end = true;
                                if (end)
                                    break;
                            }
                        }
                    }
                    list.add(valueBuffer.toString());
                    valueBuffer.delete(0, valueBuffer.length());
                } else if (c == '[') { // 遇到中括号
                    // A nested array element is captured by bracket depth, so the inside of
                    // [[1],[2]] gives the elements [1] and [2].
                    valueBuffer.delete(0, valueBuffer.length());
                    valueBuffer.append(c);
                    int count = 1;
                    while (jsonReader.hasNext()) {
                        c = jsonReader.read();
                        valueBuffer.append(c);
                        if (c == '[') {
                            count++;
                            continue;
                        }
                        if (c == ']') {
                            count--;
                            if (count == 0) {
                                boolean end = false;
                                if (jsonReader.hasNext()) {
                                    c = jsonReader.read();
                                    if (c == ',')
                                        end = true;
                                    else
                                        while (jsonReader.hasNext()) {
                                            c = jsonReader.read();
                                            if (c == ',') {
                                                end = true;
                                                break;
                                            }
                                        }
                                } else
                                    end = true;

                                if (end)
                                    break;
                            }
                        }
                    }
                    list.add(valueBuffer.toString());
                    valueBuffer.delete(0, valueBuffer.length());
                } else {
                    valueBuffer.delete(0, valueBuffer.length());
                    // Unquoted element, read up to the next comma and trimmed.
                    valueBuffer.append(c);
                    while (jsonReader.hasNext()) {
                        c = jsonReader.read();
                        if (c == ',') {
                            list.add(valueBuffer.toString().trim());
                            valueBuffer.delete(0, valueBuffer.length());
                            break;
                        } else
                            valueBuffer.append(c);
                    }
                    // The last element has no comma after it and is added here.
                    if (valueBuffer.length() > 0) {
                        list.add(valueBuffer.toString().trim());
                        valueBuffer.delete(0, valueBuffer.length());
                    }
                }
            }
            return list;
        }
    }

    /** 内部类，用于读取json字符串中的字符 */
    static class JsonReader {
        /**
         * The whole text as a char array, with index marking the next character to read; each
         * parseMap or parseArray call builds its own reader.
         */
        private char[] chars;
        private int length;
        private int index;

        public JsonReader(String text) {
            this.chars = text.toCharArray();
            this.length = this.chars.length;
            this.index = 0;
        }

        public boolean hasNext() {
            return index < length;
        }

        /**
         * No bounds check: callers must test hasNext before each read.
         */
        public char read() {
            char c = this.chars[this.index];
            this.index++;
            return c;
        }

        /**
         * Steps back one character; the parsers use it to re-read a character or to look at the
         * one before a quote.
         */
        public void unread() {
            this.index--;
        }
    }
}
