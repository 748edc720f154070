/*
 * Builds a proxy for a Function with two interceptors and checks their nesting, the data they
 * share through the invocation, exception pass-through and that toString bypasses the chain.
 */
package com.norrolix.common.aop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class AopProxyFactoryTest {

	@Test
	void interceptorsRunInOrderAroundTheTarget() {
		List<String> calls = new ArrayList<String>();
		Function<String, String> target = s -> {
			calls.add("target");
			if (s == null) {
				throw new IllegalStateException("no text");
			}
			return s.toUpperCase();
		};
		Interceptor first = inv -> {
			calls.add("first");
			((MethodInvocation) inv).setData("by", "first");
			return "<" + inv.proceed() + ">";
		};
		Interceptor second = inv -> {
			// getData reads what the first interceptor stored on this same invocation, which gives
			// the entry "second first".
			calls.add("second " + ((MethodInvocation) inv).getData("by"));
			return "[" + inv.proceed() + "]";
		};
		ProxyConfig config = new ProxyConfig();
		config.setTarget(target);
		config.setProxiedInterfaces(new Class<?>[] { Function.class });
		config.setInterceptors(new Interceptor[] { first, second });
		AopProxy aopProxy = AopProxyFactory.getAopProxy();
		aopProxy.setProxyConfig(config);
		// getProxy returns Object, so the cast to Function<String, String> is unchecked.
		@SuppressWarnings("unchecked")
		Function<String, String> proxy = (Function<String, String>) aopProxy.getProxy();

		// The first interceptor is outermost: the target gives "ABC", second wraps it as "[ABC]",
		// and first wraps that as "<[ABC]>".
		assertEquals("<[ABC]>", proxy.apply("abc"));
		assertEquals("[first, second first, target]", calls.toString());
		// the target's own exception reaches the caller; toString skips the chain
		assertThrows(IllegalStateException.class, () -> proxy.apply(null));
		calls.clear();
		assertEquals(target.toString(), proxy.toString());
		assertEquals(0, calls.size());
	}
}
