/*
 * Mutable holder for one connection's client address, local port and current call. RpcProcessor
 * fills it and publishes it through the Rpc.CONTEXTS thread-local, and it overwrites service,
 * method and args for each request.
 */
package com.norrolix.common.util.rpc;

import java.util.Arrays;

/**
 * RPC上下文实体，使用方法：<br>
 * <code>
 *    RpcContext context = Rpc.CONTEXTS.get();
 * </code> <br>
 *
 */
public class RpcContext {

  /**
   * 客户端IP
   */
  public String clientIp;

  /**
   * 客户端端口
   */
  public int clientPort;

  /**
   * 本地端口(服务端口)
   */
  public int localPort;

  /**
   * 服务名
   */
  public String service;

  /**
   * 方法
   */
  public String method;

  /**
   * 参数
   */
  public Object[] args;

  @Override
  public String toString() {
    // With clientIp h, ports 5236 and 5689, service IHelloService, method sayHi and args
    // {"tester"}, this prints h:5236(5689)-IHelloService-sayHi-[tester].
    return String.format("%s:%s(%s)-%s-%s-%s",
        this.clientIp, this.clientPort,this.localPort, this.service, this.method, Arrays.toString(this.args));
  }

  public static void main(String[] args) {
    RpcContext context = new RpcContext();
    context.clientIp = "192.168.1.14";
    context.clientPort = 5236;
    context.localPort = 5689;
    context.service = "IHelloService";
    context.method = "sayHi";
    context.args = new Object[] {"tester"};
    System.out.println(context);
  }
}
