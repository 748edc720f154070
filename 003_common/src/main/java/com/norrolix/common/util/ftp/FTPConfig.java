/*
 * Carries the host, port, credentials and root path for an FTP connection, set one by one or
 * parsed from a bracketed string. ToString emits that same bracketed form through Arrays.toString,
 * so its output can be fed back to the string constructor. ToShowString gives a compact
 * user@host:port-path label without the password.
 */
package com.norrolix.common.util.ftp;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;
import java.util.Arrays;

public class FTPConfig implements Serializable {
    private static final long serialVersionUID = -4194076503610967791L;

    /**
     * ftp服务器
     */
    private String host;
    /**
     * ftp服务器端口
     */
    private int port;
    /**
     * ftp用户
     */
    private String username;
    /**
     * ftp用户密码
     */
    private String password;

    private String osRootPath;

    public FTPConfig() {
    }

    /**
     * 通过字符串初始化，字符串格式[host, port, username, password, osRootPath]
     */
    public FTPConfig(String sValue) {
        // Input not wrapped in brackets is ignored, which leaves every field unset and port at 0.
        // For example, "[h, 21, u, p, /data]" is split on commas and each of the five parts is
        // trimmed.
        if (CStringUtil.isNotEmpty(sValue) && sValue.startsWith("[") && sValue.endsWith("]")) {
            sValue = sValue.substring(1, sValue.length() - 1);
            // Fewer than five parts throws ArrayIndexOutOfBoundsException, and a non-numeric port
            // throws NumberFormatException. A comma inside any value shifts all later fields.
            String[] strs = sValue.split(",");
            this.host = strs[0].trim();
            this.port = Integer.parseInt(strs[1].trim());
            this.username = strs[2].trim();
            this.password = strs[3].trim();
            this.osRootPath = strs[4].trim();
        }
    }

    public FTPConfig(String hostName, int port, String userName, String password, String osRootPath) {
        this.host = hostName;
        this.port = port;
        this.username = userName;
        this.password = password;
        this.osRootPath = osRootPath;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOsRootPath() {
        return osRootPath;
    }

    public void setOsRootPath(String pathBase) {
        this.osRootPath = pathBase;
    }

    @Override
    public String toString() {
        return Arrays.toString(new String[]{host, String.valueOf(port), username, password, osRootPath});
    }

    public String toShowString() {
        return (new StringBuilder()).append(username).append("@").append(host).append(":").append(port).append("-")
                .append(osRootPath).toString();
    }
}
