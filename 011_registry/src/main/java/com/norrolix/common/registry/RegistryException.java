package com.norrolix.common.registry;

/**
 * Unchecked failure of the registry: a provider, handler or bundle class path that cannot be loaded.
 */
public class RegistryException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Keeps the load failure as the cause, e.g. the ClassNotFoundException of a handler class.
   */
  public RegistryException(Throwable cause) {
    super(cause);
  }
}
