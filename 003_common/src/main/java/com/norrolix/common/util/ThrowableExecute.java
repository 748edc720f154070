package com.norrolix.common.util;

/**
 * A piece of code that may throw anything; expression lambdas returning a value fit too.
 */
@FunctionalInterface
public interface ThrowableExecute {

	/**
	 * Declared as throwing Throwable so that code with checked exceptions or Errors fits without
	 * wrapping.
	 */
	void execute() throws Throwable;
}
