package com.norrolix.common.util.rpc;

/**
 * Hooks run by RpcProcessor around each invoked method; afterInvoke receives null when the call
 * succeeded.
 */
public interface RpcService {

  /**
   * 方法执行之前回调
   *
   * @param context   环境参数
   */
  public void beforeInvoke(RpcContext context);

  /**
   * 方法执行之后回调
   *
   * @param context   环境参数
   * @param t         异常信息
   */
  public void afterInvoke(RpcContext context, Throwable t);
}
