/*
 * Normalizes and inspects installation directory paths, both as library calls and as a small
 * command-line tool driven by a mode word and a path. Trailing separators are stripped recursively
 * while a bare root is kept, and in path mode the Linux result is then matched against a regular
 * expression. The other modes report whether a path is writable or print its nearest existing
 * ancestor directory. A separate helper pulls the source path out of an Ant "Copying ... to ..."
 * log line, returning an empty string on any failure.
 */
package com.norrolix.common.util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallPathUtil
{
    // windows下的安装路径合法性校验（中文、英文、数字、空格、下划线及路径分隔符）
    public static final String WIN_PATH_REG_STR = "^[a-zA-Z]:[\\\\|/](([a-zA-Z0-9_\u4e00-\u9fa5]|[a-zA-Z0-9_\u4e00-\u9fa5][a-zA-Z0-9_\u4e00-\u9fa5 ]*[a-zA-Z0-9_\u4e00-\u9fa5])[\\\\|/]?)*$";
    
    // linux下的安装路径合法性校验（中文、英文、数字、空格、下划线及路径分隔符）
    public static final String LINUX_PATH_REG_STR = "^/([a-zA-Z0-9_\u4e00-\u9fa5]+( +[a-zA-Z0-9_\u4e00-\u9fa5]+)*/)*([a-zA-Z0-9_\u4e00-\u9fa5]+( +[a-zA-Z0-9_\u4e00-\u9fa5]+)*)?$";
    
    /**
     * 关键字说明：
     * 1. path、write第二个参数表示路径，space第二个参数表示子路径
     * 2. path表示校验路径参数合法性（linux路径），合法时输出路径，否则输出空串
     * 3. write表示校验路径是否可写，并输出结果
     * 4. space表示输出该路径上最底层的已存在目录
     * @param args
     */
    public static void main(String[] args)
    {
        // With fewer than two arguments, or an unrecognized mode word, nothing is printed.
        if (args.length<2)
        {
            return;
        }
        
        String type = StringUtil.trimToEmpty(args[0]);
        if (type.equalsIgnoreCase("path"))
        {
            // Trailing slashes are removed before matching, so "/opt/app/" is checked and printed
            // as "/opt/app".
            String path = getInstallPathForLinux(StringUtil.trimToEmpty(args[1]));
            if (StringUtil.isEmpty(path))
            {
                System.out.print("");
                return;
            }
            
            Pattern pattern = Pattern.compile(LINUX_PATH_REG_STR);
            Matcher matcher = pattern.matcher(path);
            if (!matcher.matches())
            {
                System.out.print("");
                return;
            }
            System.out.print(path);
        }
        else if (type.equalsIgnoreCase("write"))
        {
            String path = StringUtil.trimToEmpty(args[1]);
            
            boolean flag = FileUtil.canWrite(new File(path));
            System.out.print(flag);
            return;
        }
        else if (type.equalsIgnoreCase("space"))
        {
            String path = StringUtil.trimToEmpty(args[1]);
            String parentPath = path;
            File tmpFile = new File(path);
            // Walks up through parents until one exists as a directory: for "/opt/new/sub" where
            // only "/opt" exists, "/opt" is printed.
            while (tmpFile != null)
            {
                if (tmpFile.exists() && tmpFile.isDirectory())
                {
                    parentPath = tmpFile.getPath();
                    break;
                }
                tmpFile = tmpFile.getParentFile();
            }
            
            // When no ancestor exists, for example for a relative path whose parents run out, the
            // trimmed input is printed unchanged.
            System.out.print(parentPath);
        }
    }
    
    /**
     * Get our install path from install windows
     * 
     * @param path String
     * @return String
     */
    public static String getInstallPathForWin(String path)
    {
        // The length check keeps a drive root: "C:\" stays as is, while "C:\app\\" becomes
        // "C:\app" after two recursive calls; only backslashes are stripped, and a null path
        // throws.
        if ((path.length() > 3) && (path.charAt(path.length() - 1) == '\\'))
        {
            path = path.substring(0, path.length() - 1);
            path = getInstallPathForWin(path);
        }
        return path;
    }
    
    /**
     * Get our install path from install linux
     * 
     * @param path String
     * @return String
     */
    public static String getInstallPathForLinux(String path)
    {
        // The same trimming with '/', keeping "/" itself: "/opt/x//" becomes "/opt/x".
        if ((path.length() > 1) && (path.charAt(path.length() - 1) == '/'))
        {
            path = path.substring(0, path.length() - 1);
            path = getInstallPathForLinux(path);
        }
        return path;
    }
    
    public static String getInstallPath(String path)
    {
        if (StringUtil.isEmpty(path))
        {
            return path;
        }
        // 1 表示 windows
        if (SystemUtil.getOS() == 1)
        {
            return getInstallPathForWin(path);
        }
        else
        {
            return getInstallPathForLinux(path);
        }
    }
    
    public static String getPathFormAntLog(String logLine)
    {
        try
        {
            // The first seven characters are dropped without checking that they read "Copying"; a
            // shorter line throws, which the catch below turns into "".
            logLine = StringUtil.trimToEmpty(logLine.substring("Copying".length()));
            int index = 0;
            
            while (index >= 0)
            {
                // Each " to " is tried in turn from the left, so paths containing " to " still
                // resolve: for "/src/a to b.txt to /dst/a to b.txt" the first split compares names
                // "a" and "a to b.txt", and the second compares "a to b.txt" with itself.
                index = logLine.indexOf(" to ", index + 1);
                if (index < 0)
                {
                    return "";
                }
                File file1 = new File(StringUtil.trimToEmpty(logLine.substring(0, index)));
                File file2 = new File(StringUtil.trimToEmpty(logLine.substring(index + 4)));
                // The source must exist and share its file name with the destination; otherwise
                // the next " to " is tried.
                if (file1.exists() && StringUtil.equals(file1.getName(), file2.getName()))
                {
                    return file1.getPath();
                }
            }
            return "";
        }
        catch (Throwable e)
        {
            return "";
        }
    }
}
