/*
 * Hands out FTP clients backed by the Apache Commons Net implementation.
 */
package com.norrolix.common.ftp;

/**
 * @description 获取FTP客户端实例
 */
public final class FTPClientFactory {

    public static IFTPClient createFTPClient() {
        return new JakartaFTPClient();
    }

}
