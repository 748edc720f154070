package com.norrolix.common.service.remote;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RemoteInvocationHandler {

    /**
     * 调用远端服务对象
     * 
     * @param inputStream
     * @param outputStream
     * @param serviceName
     * @throws IOException
     */
    public void handle(InputStream inputStream,OutputStream outputStream,String serviceName) throws IOException {

    }
}
