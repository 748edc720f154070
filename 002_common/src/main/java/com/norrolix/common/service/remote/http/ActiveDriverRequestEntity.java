/*
 * Holds one client-to-server call: the target address, a session id, the serialized remote
 * invocation, and two flags, one for simple encryption and one for logout. The channel
 * Kryo-encodes it in packRequestMsg and rebuilds it in readRequest.
 */
package com.norrolix.common.service.remote.http;

import java.io.Serializable;

/**
 * 
 * 客户端发送至服务器端的请求实体信息
 */
public class ActiveDriverRequestEntity implements Serializable {
    private static final long serialVersionUID = 6512605686685724093L;

    /**
     * 主机访问地址
     */
    private String url;

    private String sessionId;
    /**
     * 远程服务调用序列化数据
     */
    private byte[] remoteInvocationBytes;
    /**
     * 远程调用过程中，是否使用简单加密
     */
    private Boolean simpleEncrypt;

    /**
     * 是否需要注销
     */
    private Boolean isLogout = false;

    /**
     * 构造函数
     */
    public ActiveDriverRequestEntity(String url,String sessionId,byte[]remoteInvocationBytes,Boolean simpleEncrypt,Boolean isLogout) {
        this.url = url;
        this.sessionId = sessionId;
        this.remoteInvocationBytes = remoteInvocationBytes;
        this.simpleEncrypt = simpleEncrypt;
        // A null argument replaces the false default, so isLogout() can return null.
        this.isLogout = isLogout;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored array itself, so changes by the caller affect this entity.
     */
    public byte[] getRemoteInvocationBytes() {
        return remoteInvocationBytes;
    }

    public void setRemoteInvocationBytes(byte[]bytes){
        this.remoteInvocationBytes = bytes;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 设置是否使用简单加密
     */
    public void setSimpleEncrypt(Boolean simpleEncrypt) {
        this.simpleEncrypt = simpleEncrypt;
    }

    /**
     * 得到简单加密方式
     * 
     * @return 获取简单加密方式
     */
    public Boolean getSimpleEncrypt() {
        return simpleEncrypt;
    }

    /**
     * 是否需要注销
     */
    public Boolean isLogout() {
        return isLogout;
    }

    /**
     * 设置是否需要进行注销处理
     * 
     * @param isLogout 是否需要注销
     */
    public void setLogout(Boolean isLogout) {
        this.isLogout = isLogout;
    }
}
