/*
 * Reads and writes the Windows registry by running the REG command-line tool through Runtime.exec
 * and using its exit code or text output. The add and delete methods build a REG ADD or REG DELETE
 * command with /f. They return true only for exit code 0 and false on any exception. The query
 * methods run REG QUERY and parse its lines, decoded with SystemUtil.CURRENT_OS_ENCODING. They
 * swallow every exception and return whatever was collected: an empty list or map, or null.
 */
package com.norrolix.common.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册表操作工具
 */
public class RegistryUtil {
    /**
     * Short root names REG accepts at the start of fullKey; REG's own output prints long forms
     * such as HKEY_CURRENT_USER, which the parsers below match on.
     */
    public static final String HKEY_LOCAL_MACHINE = "HKLM";
    public static final String HKEY_CURRENT_USER  = "HKCU";
    public static final String HKEY_CLASSES_ROOT  = "HKCR";
    public static final String HKEY_USERS         = "HKU";
    public static final String HKEY_CURRENT_CONFIG= "HKCC";
    /**
     * Type name passed as regKeyType and also searched for in query output.
     */
    public static final String REG_DWORD = "REG_DWORD";


    /**
     * 添加键
     * @param fullKey
     * @return
     */
    public static boolean addKey(String fullKey) {
        String command = new StringBuilder("REG ADD \"").append(fullKey).append("\" /f").toString();

        try {
            Process p = Runtime.getRuntime().exec(command);
            // Only the exit code is used; REG's output is never read here.
            int result = p.waitFor();
            if (result == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 添加键中的值
     * 
     * @param fullKey
     * @param name
     * @param value
     * @return
     */
    public static boolean addValue(String fullKey, String name, String value) {
        // Without /t REG stores the value as REG_SZ; value goes after /d exactly as given.
        String command = new StringBuilder("REG ADD \"").append(fullKey).append("\" /v \"").append(name)
                .append("\" /d \"").append(value).append("\" /f").toString();

        try {
            Process p = Runtime.getRuntime().exec(command);
            int result = p.waitFor();
            if (result == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 添加键中的值
     * 
     * @param fullKey
     * @param name
     * @param value
     * @return
     */
    public static boolean addValue(String fullKey, String name, String regKeyType, String value) {
        // regKeyType goes after /t: REG_DWORD with value "1" stores the number 1.
        String command = new StringBuilder("REG ADD \"").append(fullKey).append("\" /v \"").append(name).append("\" /t \"")
                .append(regKeyType).append("\" /d \"").append(value).append("\" /f").toString();

        try {
            Process p = Runtime.getRuntime().exec(command);
            int result = p.waitFor();
            if (result == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除键
     * 
     * @param fullKey
     * @return
     */
    public static boolean deleteKey(String fullKey) {
        String command = new StringBuilder("REG DELETE \"").append(fullKey).append("\" /f").toString();

        try {
            Process p = Runtime.getRuntime().exec(command);
            int result = p.waitFor();
            if (result == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除键中的值
     * 
     * @param fullKey
     * @return
     */

    public static boolean deleteValue(String fullKey, String name) {
        // Removes only the named value, while deleteKey removes the whole key.
        String command = new StringBuilder("REG DELETE \"").append(fullKey).append("\" /v \"").append(name)
                .append("\" /f").toString();

        try {
            Process p = Runtime.getRuntime().exec(command);
            int result = p.waitFor();
            if (result == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取指定键下面的键子列表
     * 
     * @param fullKey
     * @return
     */
    public static List<String> getSubKeys(String fullKey) {
        List<String> keyList = new ArrayList<String>();

        String command = new StringBuilder("REG QUERY \"").append(fullKey).append("\"").toString();

        try {
            Process p = Runtime.getRuntime().exec(command);
            InputStreamReader reader = new InputStreamReader(p.getInputStream(), SystemUtil.CURRENT_OS_ENCODING);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = null;
            // HKCU\Software\X splits into 3 parts, so a child line HKEY_CURRENT_USER\Software\X\Y
            // with 4 parts passes; the short and long root names each count as one part.
            int depth = fullKey.split("\\\\").length;
            while ((line = bufferedReader.readLine()) != null) {
                // Only unindented lines starting with "HKEY_" that lie deeper than the queried
                // key name subkeys (the key's own line, printed when it has values, is not); the
                // text after the last backslash is kept, e.g. "HKEY_LOCAL_MACHINE\\A\\B" gives "B".
                if (line.startsWith("HKEY_") && line.trim().split("\\\\").length > depth) {
                    line = line.trim();
                    int index = line.lastIndexOf('\\');
                    if (index != -1) {
                        keyList.add(line.substring(index + 1));
                    }
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
        }
        // An empty list means either no subkeys or a failed query; the two cannot be told apart.
        return keyList;
    }

    /**
     * 获取指定键下面的命名值列表
     * 
     * @param fullKey
     * @return
     */
    public static Map<String, String> getValues(String fullKey) {

        // HashMap, so values come back in no particular order and a repeated name keeps its last
        // data.
        Map<String, String> valueMap = new HashMap<String, String>();
        String command = new StringBuilder("REG QUERY \"").append(fullKey).append("\"").toString();

        try {
            Process p = Runtime.getRuntime().exec(command);
            InputStreamReader reader = new InputStreamReader(p.getInputStream(), SystemUtil.CURRENT_OS_ENCODING);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines naming keys carry no value data and are skipped.
                if (line.startsWith("HKEY_")) {
                    continue;
                }
                line = line.trim();
                if (line.length() <= 0)
                    continue;
                // The type is searched as REG_SZ, then REG_DWORD, then REG_EXPAND_SZ. Text before
                // the match becomes the key and text after it the data, so "Path REG_SZ C:\Tools"
                // maps Path to "C:\Tools". DWORD data stays as REG prints it, e.g. 0x1. Lines with
                // other types are dropped.
                int index = line.indexOf("REG_SZ");
                if (index == -1) {
                    index = line.indexOf(REG_DWORD);
                    if (index == -1) {
                        index = line.indexOf("REG_EXPAND_SZ");
                        if (index != -1) {
                            String key = line.substring(0, index).trim();
                            String value = line.substring(index + "REG_EXPAND_SZ".length()).trim();
                            valueMap.put(key, value);
                        }
                        continue;
                    } else {
                        String key = line.substring(0, index).trim();
                        String value = line.substring(index + REG_DWORD.length()).trim();
                        valueMap.put(key, value);
                        continue;
                    }
                }
                String key = line.substring(0, index).trim();
                String value = line.substring(index + "REG_SZ".length()).trim();
                valueMap.put(key, value);
            }
            bufferedReader.close();
        } catch (Exception e) {
        }

        return valueMap;
    }

    /**
     * 从命令行输出获取指定键中指定命名值的内容
     * 
     * @param fullKey
     * @param name
     * @return
     */
    public static String getValue(String fullKey, String name) {
        String command = new StringBuilder("REG QUERY \"").append(fullKey).append("\" /v \"").append(name).append("\"").toString();
        try {
            Process p = Runtime.getRuntime().exec(command);
            InputStreamReader reader = new InputStreamReader(p.getInputStream(), SystemUtil.CURRENT_OS_ENCODING);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = null;

            while ((line = bufferedReader.readLine()) != null) {

                line = line.trim();

                if (line.length() <= 0)
                    continue;
                // After the name is removed, the leading uppercase letters and underscores of the
                // type word are stripped, so "Path REG_SZ C:\Tools" gives "C:\Tools". Empty data
                // leaves nothing after the type, so charAt throws and the catch turns that into
                // null.
                if (line.startsWith(name)) {
                    line = line.substring(name.length()).trim();
                    char c = line.charAt(0);
                    while (c == '_' || (c >= 'A' && c <= 'Z')) {
                        line = line.substring(1);
                        c = line.charAt(0);
                    }
                    return line.trim();
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
        }

        // null means the value was not found, had empty data, or the query failed.
        return null;
    }
}
