/*
 * Checks how ProxyFactory chains interceptors around interface calls. Each recorder logs its name
 * before and after handing the call on through super.intercept, so the shared log shows how the
 * calls nest. It also checks that an exception thrown by the target reaches the caller unchanged.
 */
package com.norrolix.common.aop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

class ProxyFactoryTest {

	private final List<String> log = new ArrayList<String>();

	private ProxyInterceptor recorder(String name) {
		return new ProxyInterceptor() {
			public Object intercept(ProxyHandler handler, Object proxy, Object target, Method method, Object[] args) throws Exception {
				log.add(name + ">" + method.getName());
				Object result = super.intercept(handler, proxy, target, method, args);
				log.add(name + "<" + result);
				return result;
			}
		};
	}

	@Test
	void interceptorsWrapTheTargetCallInChainOrder() throws Exception {
		Callable<String> target = () -> "done";
		Callable<String> proxy = ProxyFactory.getProxy(target, recorder("a"), recorder("b"));
		assertEquals("done", proxy.call());
		// The first interceptor is outermost: a enters first and leaves last.
		assertEquals(Arrays.asList("a>call", "b>call", "b<done", "a<done"), log);

		// This form builds the target from the class; index 4 skips the four entries logged by the
		// earlier call.
		IUserDao dao = ProxyFactory.getProxy(UserDao.class, recorder("c"));
		dao.sayHi();
		assertEquals("c>sayHi", log.get(4));
	}

	@Test
	void theTargetsOwnExceptionReachesTheCaller() {
		Callable<String> target = () -> {
			throw new IllegalStateException("no");
		};
		Callable<String> proxy = ProxyFactory.getProxy(target, recorder("a"));
		// The caller gets the IllegalStateException itself, not a wrapper around it.
		assertEquals("no", assertThrows(IllegalStateException.class, proxy::call).getMessage());
	}
}
