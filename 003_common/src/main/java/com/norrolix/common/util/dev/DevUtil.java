/*
 * Command-line developer helper: cmd picks an action from its first argument, such as reading the
 * version string out of a dmversion.h header, splitting or merging an install bin through BinUtil,
 * or printing the current time. Version reading scans the header's "#define" lines. getDmVersion
 * fills a global_version8 or global_version76 template with release defines, getPackVersion reads
 * PACK_VERSION_V8, and getDmVersionWithPack joins the two. getBinFileDeps seeds a list of [name,
 * processed-flag] pairs, and getBinFileDeps2 keeps calling getBinFileDepsInner, which runs dumpbin
 * or objdump, on unprocessed entries until no new names appear. isBinFilesForWindows picks which
 * tool to run. No state is shared between calls apart from the constants.
 */
package com.norrolix.common.util.dev;

import com.norrolix.common.util.BinUtil;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 描述: DevUtil[开发测试 Util]
 */

public class DevUtil {

    /**
     * Accepted values of the first argument to cmd; printHelp shows the same names.
     */
    public static final String METHOD_GET_DMVERSION_H_VERSION = "get_dmversion_h_version";
    public static final String METHOD_NAME_GET_CURRENTTIME = "get_currentTime";
    public static final String METHOD_SPLIT_DMINSTALL_BIN = "split_dminstall_bin";
    public static final String METHOD_MERGE_DMINSTALL_BIN = "merge_dminstall_bin";


    /**
     * Key that getDmVersionDefineMap always puts into its result, with the value "true" or
     * "false".
     */
    public static final String DM_VERSION_IS_DM8 = "DM_VERSION_IS_DM8";

    /**
     * Appended to a define name to form the key of that define's raw trimmed line, e.g.
     * "global_release_svn_line".
     */
    public static final String POSTFIX_LINE = "_line";


    /**
     * Delegates to cmd, which ends the JVM with status 1 on any Throwable and returns normally
     * otherwise.
     */
    public static void main(String[] args) {
        cmd(args);
    }


    /**
     * Prints the packed version of two fixed header paths and the parts of the second one;
     * exceptions are printed, not thrown.
     */
    public static void test() {

        String verFilePath = "D:\\dm_src\\trunc\\include\\dmversion.h";
        String ver7FilePath = "D:\\dm_src\\trunk7\\include\\dmversion.h";
        try {
            String verStr = getDmVersionWithPack(new File(verFilePath), true, true, true, true);
            System.out.println(verStr);

            verStr = getDmVersionWithPack(new File(ver7FilePath), true, true, true, true);
            System.out.println(verStr);

            String[] dmVersionInfos = getDMVersionInfos(verStr);
            for (String info : dmVersionInfos) {
                System.out.println(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Too few arguments, or an unknown method name, prints help and returns without an error
     * status; only a thrown Throwable leads to exit code 1.
     */
    public static void cmd(String[] args) {

        if (args.length < 1) {
            printHelp();
            return;
        }

        try {

            String method = StringUtil.trimToEmpty(args[0]);

            switch (method) {
                case METHOD_GET_DMVERSION_H_VERSION: {
                    if (args.length < 2) {
                        printHelp();
                        return;
                    }

                    String filePath = StringUtil.trimToEmpty(args[1]);

                    File dmVersionFile = new File(filePath);
                    // A missing file is thrown as an exception, so the catch below turns it into
                    // exit code 1.
                    if (!dmVersionFile.exists()) {
                        throw new Exception("file(" + filePath + ") does not exist!");
                    }


                    // All flags true: replace global_dm8_subversion with "1", keep the
                    // "-Build(...)" part, keep the leading V, and insert global_src_brid before
                    // ")".
                    String verStr = getDmVersionWithPack(dmVersionFile, true, true, true, true);

                    System.out.println(verStr);

                    break;
                }
                case METHOD_SPLIT_DMINSTALL_BIN: {
                    if (args.length < 2) {
                        printHelp();
                        return;
                    }

                    String installBinPath = StringUtil.trimToEmpty(args[1]);

                    BinUtil.splitDMInstallBin(installBinPath, true);

                    break;
                }
                case METHOD_MERGE_DMINSTALL_BIN: {
                    if (args.length < 3) {
                        printHelp();
                        return;
                    }

                    String startShPath = StringUtil.trimToEmpty(args[1]);

                    String installTarGzPath = StringUtil.trimToEmpty(args[2]);

                    BinUtil.mergeDMInstallBin(startShPath, installTarGzPath, true);

                    break;
                }
                case METHOD_NAME_GET_CURRENTTIME: {

                    // Default timestamp pattern; an optional second argument such as "yyyy-MM-dd"
                    // replaces it before it is passed to DateUtil.getDate.
                    String patten = "yyyyMMddHHmmss";

                    if (args.length > 1) {
                        patten = args[1];
                    }

                    System.out.println(DateUtil.getDate(patten));

                    break;
                }
                default: {
                    printHelp();
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
    }


    /**
     * Builds the usage text, one "#n.description" line plus a syntax line per method, with a blank
     * line between entries.
     */
    private static void printHelp() {

        StringBuilder sb = new StringBuilder();

        sb.append("#1.get version of dmversion.h").append(SystemUtil.LINE_SEPARATOR);
        sb.append(METHOD_GET_DMVERSION_H_VERSION + " [dmversion_file_path]").append(SystemUtil.LINE_SEPARATOR).append(SystemUtil.LINE_SEPARATOR);

        sb.append("#2.split DMInstall.bin").append(SystemUtil.LINE_SEPARATOR);
        sb.append(METHOD_SPLIT_DMINSTALL_BIN + " [bin_file_path]").append(SystemUtil.LINE_SEPARATOR).append(SystemUtil.LINE_SEPARATOR);

        sb.append("#3.merge DMInstall.bin").append(SystemUtil.LINE_SEPARATOR);
        sb.append(METHOD_MERGE_DMINSTALL_BIN + " [sh_file_path] [targz_file_path]").append(SystemUtil.LINE_SEPARATOR).append(SystemUtil.LINE_SEPARATOR);

        sb.append("#4.get current timestamp").append(SystemUtil.LINE_SEPARATOR);
        sb.append(METHOD_NAME_GET_CURRENTTIME + " [datetime_pattern]").append(SystemUtil.LINE_SEPARATOR);

        System.out.println(sb.toString());
    }


    /***
     *
     * @param versionInfo
     * @return
     * String[0]主版本号
     * String[1]次版本号
     * String[2]date日期
     * String[3]revision
     */
    public static String[] getDMVersionInfos(String versionInfo) {

        // The three pieces are joined into "V<d>.<d>.<d>.<1-3 digits>-Build(<date>-<1-6 digits>"
        // followed by at least one more character, e.g. "-ENT)" or ")".
        String versionRegEx = "V[7,8]\\.[1-9]\\.[1-9]\\.([0-9]{1,3})";
        String dateRegEx = "[0-9]{4}\\.[0-9]{2}\\.[0-9]{2}";
        String revisionRegEx = "[0-9]{1,6}";

        String regEx = versionRegEx + "-Build\\(" + dateRegEx + "-" + revisionRegEx + ".{1,}";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(versionInfo);
        // find() may match anywhere in the text, but the splits below assume the version begins
        // the string; a text with no match returns null.
        if (!m.find()) {
            return null;
        }

        int majorVer = Integer.parseInt(versionInfo.split("\\.")[2]);
        int minorVer = Integer.parseInt(versionInfo.replace("-", ".").split("\\.")[3]);
        String date = versionInfo.replace("(", "-").split("-")[2];
        int revision = Integer.parseInt(versionInfo.replace(")", "-").split("-")[2]);
        return new String[]{String.valueOf(majorVer), String.valueOf(minorVer), date, String.valueOf(revision)};
    }


    /**
     * 获取dmversion.h中指定define的值
     *
     * @param dmVersionFile 文件
     * @param defineName    define名称
     * @return define的值，不存在时返回空串
     * @throws IOException
     */
    public static String getDmVersionDefineValue(File dmVersionFile, String defineName) throws IOException {
        // Reads the file into a map without line keys; an absent name gives "" rather than null.
        Map<String, String> defineMap = getDmVersionDefineMap(dmVersionFile, false);
        return defineMap.containsKey(defineName) ? defineMap.get(defineName) : "";
    }

    /**
     * 获取dmversion.h中define信息
     *
     * @param dmVersionFile   文件
     * @param containLineInfo 是否包含所在行信息，key为name+_line，value为该行信息
     * @return
     * @throws IOException
     */
    public static Map<String, String> getDmVersionDefineMap(File dmVersionFile, boolean containLineInfo) throws IOException {
        // Seeded so the DM8 key is present even when no line mentions DM8.
        Map<String, String> map = new HashMap<String, String>();
        map.put(DM_VERSION_IS_DM8, "false");
        List<String> strList = FileUtil.readLines(dmVersionFile, FileUtil.getFileEncode(dmVersionFile));
        for (String str : strList) {
            String tmpStr = str;
            // A line containing "DM8" only sets the flag and is never parsed as a define, even if
            // it starts with "#define".
            if (tmpStr.contains("DM8")) {
                map.put(DM_VERSION_IS_DM8, "true");
            } else if (tmpStr.startsWith("#define")) {
                tmpStr = StringUtil.trimToEmpty(tmpStr);
                String[] strArr = StringUtil.splitString(tmpStr, " ");
                // Only the third space-separated token becomes the value, and one pair of
                // surrounding double quotes is removed; a repeated name keeps its last value.
                if (strArr.length >= 3 && StringUtil.equals(strArr[0], "#define")) {
                    String name = strArr[1];
                    String value = StringUtil.trimToEmpty(strArr[2]);
                    if (StringUtil.isNotEmpty(value) && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    map.put(name, value);
                    if (containLineInfo) {
                        map.put(name + POSTFIX_LINE, tmpStr);
                    }
                }
            }
        }
        return map;
    }


    /**
     * Returns "" without reading the pack version when getDmVersion finds nothing; otherwise
     * appends "pack<n>" with no separator, e.g. "...-Build(...)pack4", and appends nothing when
     * the pack version is 0.
     */
    public static String getDmVersionWithPack(File dmVersionFile, boolean setDefaultValue, boolean withBuildInfo, boolean withV, boolean addSrcBrid) throws Exception {

        StringBuilder sb = new StringBuilder();

        String version = getDmVersion(dmVersionFile, setDefaultValue, withBuildInfo, withV, addSrcBrid);
        if (StringUtil.isEmpty(version)) {
            return "";
        }

        sb.append(version);

        int packVer = getPackVersion(dmVersionFile);

        if (packVer != 0) {
            sb.append("pack").append(packVer);
        }

        return sb.toString();

    }


    /**
     * Works in two passes over the same lines. The first collects five release defines and the DM8
     * flag, and the second cuts the version template out of the first suitable global_version8
     * line (DM8) or global_version76 line (otherwise) and substitutes the collected values.
     */
    public static String getDmVersion(File dmVersionFile, boolean setDefaultValue, boolean withBuildInfo, boolean withV, boolean addSrcBrid) throws Exception {

        boolean isDM8 = false;
        String globalReleaseMajorVer = "";
        String globalReleaseMinorVer = "";
        String globalReleaseDate = "";
        String globalReleaseSvn = "";
        //尝试获取globalSrcBrid
        String globalSrcBrid = "";


        // Unlike getDmVersionDefineMap, no explicit encoding is passed here.
        List<String> strList = FileUtil.readLines(dmVersionFile);


        for (String str : strList) {
            String tmpStr = str;
            if (tmpStr.contains("DM8")) {
                isDM8 = true;
            } else if (tmpStr.startsWith("#define")) {

                // The prefix check on the rest of the line filters candidates, and getDefineValue
                // then requires an exact name match for the second token.
                String str3 = tmpStr.substring("#define".length()).trim();
                if (str3.startsWith("global_release_major_ver")) {
                    globalReleaseMajorVer = getDefineValue(tmpStr, "global_release_major_ver");
                }

                if (str3.startsWith("global_release_minor_ver")) {
                    globalReleaseMinorVer = getDefineValue(tmpStr, "global_release_minor_ver");
                }

                if (str3.startsWith("global_release_date")) {
                    globalReleaseDate = getDefineValue(tmpStr, "global_release_date");
                }

                if (str3.startsWith("global_release_svn")) {
                    globalReleaseSvn = getDefineValue(tmpStr, "global_release_svn");
                }
                if (str3.startsWith("global_src_brid")) {
                    globalSrcBrid = getDefineValue(tmpStr, "global_src_brid");
                }
            }
        }


        String globalVersion = "";
        if (isDM8) {

            for (int i = 0; i < strList.size(); i++) {

                String tmpStr = StringUtil.trimToEmpty(strList.get(i));

                // Lines containing "debug" are skipped, so a debug variant of the template is
                // never chosen; the first line that passes and has both markers ends the loop.
                if (!tmpStr.startsWith("#define") || !tmpStr.contains("global_version8") || tmpStr.contains("debug")) {
                    continue;
                }

                int startIndex = tmpStr.indexOf("\"");
                if (startIndex != -1) {

                    // With build info the cut ends just after the first ")" (hence the +1);
                    // without it, the cut ends before the first "-", dropping the "-Build(...)"
                    // part.
                    int endIndex = tmpStr.indexOf(withBuildInfo ? ")" : "-");
                    if (endIndex != -1) {

                        if (withBuildInfo) {
                            endIndex += 1;
                        }

                        // The cut starts after the first double quote, and the remaining quotes
                        // are removed next, so quoted pieces on the line are joined.
                        String tmpGlobalVersion8 = StringUtil.trimToEmpty(tmpStr.substring(startIndex + 1, endIndex));
                        globalVersion = StringUtil.trimToEmpty(tmpGlobalVersion8.replace("\"", ""));


                        // Placeholder names are replaced textually, and only when a major or minor
                        // version was found; otherwise the names stay in the string.
                        if (StringUtil.isNotEmpty(globalReleaseMajorVer) || StringUtil.isNotEmpty(globalReleaseMinorVer)) {

                            globalVersion = globalVersion.replace("global_release_major_ver", globalReleaseMajorVer);
                            globalVersion = globalVersion.replace("global_release_minor_ver", globalReleaseMinorVer);
                            globalVersion = globalVersion.replace("global_release_date", globalReleaseDate);
                            globalVersion = globalVersion.replace("global_release_svn", globalReleaseSvn);

                            globalVersion = globalVersion.replace("global_src_brid", globalSrcBrid);
                            globalVersion = StringUtil.trimToEmpty(globalVersion);
                        }

                        // Inserts "-<brid>" before each ")", e.g. "...-123)" becomes
                        // "...-123-BR)"; a cut without ")" is unchanged.
                        if (addSrcBrid && StringUtil.isNotEmpty(globalSrcBrid)) {
                            globalVersion = globalVersion.replace(")", "-" + globalSrcBrid + ")");
                        }

                        break;
                    }
                }
            }

        } else {

            for (int i = 0; i < strList.size(); i++) {

                String tmpStr = StringUtil.trimToEmpty(strList.get(i));

                if (!tmpStr.startsWith("#define") || !tmpStr.contains("global_version76") || tmpStr.contains("debug")) {
                    continue;
                }

                int startIndex = tmpStr.indexOf("\"");
                if (startIndex != -1) {

                    int endIndex = tmpStr.indexOf(withBuildInfo ? ")" : "-");
                    if (endIndex != -1) {

                        if (withBuildInfo) {
                            endIndex += 1;
                        }

                        String tmpGlobalVersion76 = StringUtil.trimToEmpty(tmpStr.substring(startIndex + 1, endIndex));
                        // The non-DM8 template has global_product_type removed and only
                        // global_src_brid substituted; the release placeholders are not replaced
                        // on this path.
                        globalVersion = StringUtil.trimToEmpty(tmpGlobalVersion76.replace("global_product_type", "").replace("\"", ""));
                        globalVersion = StringUtil.trimToEmpty(globalVersion.replace("global_src_brid", globalSrcBrid));
                        break;

                    }
                }
            }
        }

        // Drops exactly one leading V or v; the case-insensitive check accepts either.
        if (withV == false && globalVersion.toUpperCase().startsWith("V")) {
            globalVersion = globalVersion.substring(1);
        }

        // Applied after both branches; a header with no matching template line still returns "".
        if (setDefaultValue) {
            globalVersion = globalVersion.replace("global_dm8_subversion", "1");
        }

        return globalVersion;
    }

    // #define PACK_VERSION_V7 SP1
    // #define PACK_VERSION_V8 4
    // 1,返回对应define的值
    private static String getDefineValue(String str, String defineName) {
        // Succeeds only when the first token is "#define" and the second equals defineName
        // exactly, e.g. "#define PACK_VERSION_V8 4" with that name gives "4"; any other line gives
        // "". Tokens after the third are ignored, and one pair of surrounding quotes is stripped.
        str = StringUtil.trimToEmpty(str);
        String[] strArr = StringUtil.splitString(str, " ");
        if (strArr.length >= 3
                && StringUtil.equals(strArr[0], "#define")
                && StringUtil.equals(strArr[1], defineName)) {

            String value = StringUtil.trimToEmpty(strArr[2]);
            if (StringUtil.isEmpty(value)) {
                return "";
            }

            if (value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            return value;
        }
        return "";
    }

    /**
     * Lines are trimmed before the "#define" test, so indented defines count here. The first
     * PACK_VERSION_V8 value that is an integer is returned, a non-integer value such as "SP1" is
     * skipped, and 0 means none was found.
     */
    public static int getPackVersion(File dmVersionFile) throws Exception {

        List<String> strList = FileUtil.readLines(dmVersionFile);


        for (String str : strList) {

            String tmpStr = str;
            tmpStr = StringUtil.trimToEmpty(tmpStr);

            if (tmpStr.startsWith("#define")) {
                String value = getDefineValue(tmpStr, "PACK_VERSION_V8");
                if (StringUtil.isInteger(value)) {
                    return Integer.parseInt(value);
                }
            }
        }

        return 0;
    }


    public static String getVersionFromNumber(long num_version) {
        long v1 = (num_version & ~0x00ffffffL) >> 24;
        long v2 = (num_version & 0x00ff0000L) >> 16;
        long v3 = (num_version & 0x0000ff00L) >> 8;
        long v4 = (num_version & 0x000000ffL);

        return String.format("V%d.%d.%d.%d", v1, v2, v3, v4);
    }


    /**
     * 复制 bin 文件的依赖文件
     *
     * @param serverDirPath 主文件
     * @param destDirPath   拷贝目标路径
     * @param depList       依赖文件
     */
    public static void copyBinFileDeps(String serverDirPath, String destDirPath, List<String> depList) throws Exception {
        // Copies every collected name, both the given seeds and the discovered dependencies, from
        // serverDirPath into destDirPath via FileUtil.copy.
        List<String> list = getBinFileDeps(serverDirPath, depList);
        for (int i = 0; i < list.size(); i++) {
            FileUtil.copy(new File(serverDirPath, list.get(i)), new File(destDirPath));
        }
    }


    /**
     * Each name starts paired with "false" (not yet scanned). The result keeps the seeds first,
     * including any repeated seeds, followed by newly found names in the order they were found; an
     * empty input returns an empty list without running any tool.
     */
    public static List<String> getBinFileDeps(String serverDirPath, List<String> depList) throws Exception {

        // 记录文件是否已经处理过
        List<String[]> newDepList = depList.stream().map(p -> {
            String[] strArr = new String[2];
            strArr[0] = p;
            strArr[1] = "false";
            return strArr;
        }).collect(Collectors.toList());


        // 收集所有依赖文件
        newDepList = getBinFileDeps2(serverDirPath, newDepList);

        return newDepList.stream().map(p -> {
            return p[0];
        }).collect(Collectors.toList());

    }

    /**
     * 递归收集依赖文件
     *
     * @param serverDirPath
     * @param depList       记录文件是否处理标志
     * @return
     * @throws Exception
     */
    private static List<String[]> getBinFileDeps2(String serverDirPath, List<String[]> depList) throws Exception {

        // Repeats until a pass finds no "false" entry. depsNum fixes how many entries this pass
        // scans, so names added during the pass are scanned on the next one. Since
        // getBinFileDepsInner only returns files present in serverDirPath and a name already
        // listed is not added again, the list is finite and the loop ends.
        boolean flag;
        while (true) {

            flag = true;

            List<String[]> newDepList = new ArrayList<>();
            int depsNum = depList.size();

            // 收集所有依赖文件
            for (int i = 0; i < depsNum; i++) {
                String[] srtArr = depList.get(i);
                // 该文件依赖项是否已经收集 false - 未收集
                if (srtArr[1].equals("false")) {
                    flag = false;
                    // 获取依赖项
                    newDepList.addAll(getBinFileDepsInner(serverDirPath, srtArr[0]));
                    // 标记该文件已经处理过
                    srtArr[1] = "true";
                }
            }

            // 将新收集且未记录的依赖项加入列表
            for (int i = 0; i < newDepList.size(); i++) {
                String[] srtArr = newDepList.get(i);
                boolean isContain = false;
                for (int j = 0; j < depList.size(); j++) {
                    String[] srtArr_2 = depList.get(j);
                    // Names are compared against the growing list, which also catches duplicates
                    // within the same batch of new names.
                    if (srtArr_2[0].equals(srtArr[0])) {
                        isContain = true;
                        break;
                    }
                }
                if (isContain == false) {
                    depList.add(srtArr);
                }
            }
            // 没有未处理的文件时，说明全部已经收集
            if (flag) {
                break;
            }
        }

        return depList;
    }


    /**
     * 依赖查找检验
     *
     * @param serverDir 主文件
     * @param fileName  查询依赖的文件名
     * @return
     * @throws Exception
     */
    private static List<String[]> getBinFileDepsInner(String serverDir, String fileName) throws Exception {

        // Runs "dumpbin /DEPENDENTS" or "objdump -x" on serverDir/fileName and returns each
        // dependency name found as a file in serverDir, paired with "false".
        BufferedReader br = null;

        List<String[]> depsList = new ArrayList<String[]>();

        try {

            List<String> cmdList = new ArrayList<String>();

            if (isBinFilesForWindows(serverDir)) {
                cmdList.add("dumpbin");
                cmdList.add("/DEPENDENTS");
            } else {
                cmdList.add("objdump");
                cmdList.add("-x");
            }

            File file = new File(serverDir, fileName);

            cmdList.add(file.getPath());

            Process process = Runtime.getRuntime().exec(cmdList.toArray(new String[]{}));

            br = new BufferedReader(new InputStreamReader(process.getInputStream(), SystemUtil.CURRENT_OS_ENCODING));
            // Stdin is closed, and stdout is read to the end before waitFor so the child cannot
            // stall on a full output pipe; stderr is not read.
            process.getOutputStream().close();

            String infoStr = "";

            List<String> lineStrList = new ArrayList<String>();

            while ((infoStr = br.readLine()) != null) {

                infoStr = StringUtil.trimToEmpty(infoStr);

                if (StringUtil.isNotEmpty(infoStr)) {
                    lineStrList.add(infoStr);
                }
            }

            int ret = process.waitFor();

            // A non-zero exit status throws, which stops the whole collection in getBinFileDeps2.
            if (ret != 0) {
                throw new Exception("failed to get bin file deps: " + file.getPath());
            }

            if (isBinFilesForWindows(serverDir)) {

                boolean startFlag = false;

                String startStr = "Image has the following dependencies";
                String endStr = "Summary";

                for (int i = 0; i < lineStrList.size(); i++) {
                    String str = StringUtil.trimToEmpty(lineStrList.get(i));

                    // Lines after the dependency header are taken as file names until the
                    // "Summary" line; names not present in serverDir, such as system DLLs, are
                    // dropped.
                    if (str.startsWith(startStr)) {
                        startFlag = true;
                        continue;
                    }
                    if (startFlag) {

                        File depFile = new File(serverDir, str);
                        if (depFile.exists()) {
                            depsList.add(new String[]{str, "false"});
                        }

                        if (str.equals(endStr)) {
                            break;
                        }
                    }
                }

            } else {

                //  NEEDED               libm.so.6
                String NEED_STR = "NEEDED";

                for (int i = 0; i < lineStrList.size(); i++) {
                    String str = StringUtil.trimToEmpty(lineStrList.get(i));

                    // Matches lines like "NEEDED libm.so.6" that split into exactly two tokens;
                    // the library is kept only if that file exists in serverDir.
                    if (str.startsWith(NEED_STR)) {
                        String[] strArr = StringUtil.splitString(str, " ");
                        if (strArr.length == 2) {
                            String soFileName = StringUtil.trimToEmpty(strArr[1]);
                            File depFile = new File(serverDir, soFileName);
                            if (depFile.exists()) {
                                depsList.add(new String[]{soFileName, "false"});
                            }
                        }
                    }
                }
            }
        } finally {
            // The reader is closed even when the command fails or waitFor throws.
            MiscUtil.close(br);
        }
        return depsList;
    }


    /**
     * Compares case-insensitive counts of ".dll" and ".so" files directly in the directory;
     * versioned names like "libm.so.6" are not counted.
     */
    public static boolean isBinFilesForWindows(String binDirPath) {

        int soCount = 0;
        int dllCount = 0;

        File binDirFile = new File(binDirPath);

        for (File tmpFile : binDirFile.listFiles()) {
            if (tmpFile.isFile()) {
                if (tmpFile.getName().toLowerCase().endsWith(".dll")) {
                    dllCount++;
                } else if (tmpFile.getName().toLowerCase().endsWith(".so")) {
                    soCount++;
                }
            }
        }

        // Only strictly more DLLs selects dumpbin; a tie, including 0 and 0, selects objdump.
        if (dllCount > soCount) {
            return true;
        } else {
            return false;
        }
    }

}
