package com.norrolix.common.ftp;

/**
 * @description FTP服务连接信息
 */
public class FTPModel {

    // 服务器地址
    public String serverName;

    // 服务器端口
    public int serverPort;

    // 用户名
    public String userName;

    // 密码
    public String password;

    // 数据连接超时时间
    public int dataTimeout;

    // 被动模式开关
    public boolean passiveMode;

}
