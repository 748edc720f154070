/*
 * Serializable reply to one call; a non-empty error makes the client proxy throw instead of
 * returning ret.
 */
package com.norrolix.common.util.rpc;

import java.io.Serializable;

public class Response implements Serializable {

  private static final long serialVersionUID = -1119991251469836814L;

  /**
   * 返回值
   */
  public Object ret;

  /**
   * 错误信息
   */
  public String error;
}
