/*
 * Serializable message a client proxy sends for one remote call: target interface, method name,
 * argument values and types, plus an optional service key.
 */
package com.norrolix.common.util.rpc;

import java.io.Serializable;

public class Request implements Serializable {

  private static final long serialVersionUID = 7154743955943818128L;

  /**
   * 服务key
   */
  public String serviceKey;

  /**
   * 接口
   */
  public Class<?> clazz;

  /**
   * 方法
   */
  public String methord;

  /**
   * 参数
   */
  public Object[] args;

  /**
   * 参数类型
   */
  public Class<?>[] argClasses;
}
