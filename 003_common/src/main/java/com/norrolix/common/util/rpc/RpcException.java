/*
 * Unchecked RPC error carrying a numeric code. The static constants act as templates and are never
 * thrown themselves: each throwz overload throws a fresh instance with the template's code. The
 * message comes from the template, the given text or the cause.
 */
package com.norrolix.common.util.rpc;

/**
 * RPC异常类
 *
 */
public class RpcException extends RuntimeException{
  private static final long serialVersionUID = 1506202391708570019L;

  /**
   * RPC一般错误，目标服务接口抛错误时，RPC客户端都抛出当前错误
   */
  public static final RpcException RPC_ERROR = new RpcException(1000, "rpc error");
  /**
   * 创建连接失败
   */
  public static final RpcException SOCKET_CREATE_ERROR = new RpcException(1001, "socket create fail");
  /**
   * 通信异常
   */
  public static final RpcException COMMUNICATE_ERROR = new RpcException(1002, "communicate error");
  /**
   * 非法的参数
   */
  public static final RpcException INVALID_PARAMETER = new RpcException(1003, "invalid parameters");
  /**
   * 非法的连接参数
   */
  public static final RpcException INVALID_RPC_URL = new RpcException(1004, "invalid rpc url");

  /**
   * 1000 to 1004 for the predefined templates.
   */
  public int errorCode;

  private RpcException(int errorCode, String message) {
    this(errorCode, message, null);
  }

  private RpcException(int errorCode, String message, Throwable t) {
    super(message, t);
    this.errorCode = errorCode;
  }

  /**
   * 抛出已定义错误
   */
  public void throwz() {
    // A new instance is thrown so each throw records its own stack trace and the shared constants
    // stay untouched.
    throw new RpcException(errorCode, getMessage());
  }

  /**
   * 抛出已定义错误
   *
   * @param message   错误信息
   */
  public void throwz(String message) {
    throw new RpcException(errorCode, message);
  }

  /**
   * 抛出已定义错误
   *
   * @param t   异常对象
   */
  public void throwz(Throwable t) {
    // Only RPC_ERROR takes the cause's message. For example, RPC_ERROR.throwz(new
    // IOException("reset")) gives code 1000 and message "reset", while other templates keep their
    // own message.
    if (this == RPC_ERROR && t != null) {
      throw new RpcException(errorCode, t.getMessage(), t);
    } else {
      throw new RpcException(errorCode, getMessage(), t);
    }
  }
}
