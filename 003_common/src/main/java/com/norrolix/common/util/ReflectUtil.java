package com.norrolix.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 反射工具. Methods and fields are looked up on the class and then its superclasses, whatever
 * their visibility, and made accessible before use. Failures are reported as the unchecked
 * ReflectException.
 */
public class ReflectUtil {

	/**
	 * Unchecked reflection failure. When an invoked method or constructor threw, the cause is
	 * that exception itself, not the InvocationTargetException around it.
	 */
	public static class ReflectException extends RuntimeException {

		private static final long serialVersionUID = -4906427455432245215L;

		public ReflectException(Throwable cause) {
			// cause must not be null, because its message is read here.
			super(cause.getMessage(), cause);
		}
	}

	/**
	 * The current thread's context class loader, or the loader of this class when there is none.
	 */
	public static ClassLoader getDefaultClassLoader() {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// The context loader is null when none was set for the thread.
		return classLoader != null ? classLoader : ReflectUtil.class.getClassLoader();
	}

	public static boolean isEqualsMethod(Method method) {
		// The parameter type must be exactly Object, so an overload such as equals(MyType) does
		// not count.
		return method != null && "equals".equals(method.getName()) && method.getParameterCount() == 1
				&& method.getParameterTypes()[0] == Object.class;
	}

	public static boolean isHashCodeMethod(Method method) {
		return method != null && "hashCode".equals(method.getName()) && method.getParameterCount() == 0;
	}

	public static boolean isToStringMethod(Method method) {
		return method != null && "toString".equals(method.getName()) && method.getParameterCount() == 0;
	}

	/**
	 * Finds a method declared on the class or one of its superclasses, made accessible when
	 * possible. Returns null when there is no such method.
	 */
	public static Method getMethod(Class<?> cls, String name, Class<?>[] types) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				// getDeclaredMethod needs the exact parameter types. A method declared with a
				// supertype of a given type is not found.
				Method method = c.getDeclaredMethod(name, types);
				// trySetAccessible returns false instead of throwing when module rules deny
				// access. The method is still returned, and invoking it may then fail.
				method.trySetAccessible();
				return method;
			} catch (NoSuchMethodException e) {
				// try the superclass
			}
		}
		return null;
	}

	/**
	 * Calls a no-argument method by name; returns null when the target has no such method.
	 */
	public static Object executeMethod(Object target, String name) {
		return executeMethod(target, name, new Class<?>[0], new Object[0]);
	}

	/**
	 * Calls a method by name and parameter types; returns null when the target has no such
	 * method.
	 */
	public static Object executeMethod(Object target, String name, Class<?>[] types, Object[] args) {
		// Looked up on the runtime class of target, which must not be null.
		Method method = getMethod(target.getClass(), name, types);
		if (method == null) {
			return null;
		}
		return executeMethod(method, target, args);
	}

	/**
	 * Invokes the method; an exception thrown by the method comes back as the cause of a
	 * ReflectException.
	 */
	public static Object executeMethod(Method method, Object target, Object[] args) {
		try {
			method.trySetAccessible();
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unwrapped so callers see the method's own exception as the cause.
			throw new ReflectException(e.getTargetException());
		} catch (IllegalAccessException e) {
			throw new ReflectException(e);
		}
	}

	/**
	 * The interfaces of the class and its superclasses, without duplicates: for each class its
	 * own interfaces come first, then their superinterfaces, then those of the superclass.
	 */
	public static Class<?>[] getAllInterfaces(Class<?> cls) {
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			List<Class<?>> queue = new ArrayList<Class<?>>(Arrays.asList(c.getInterfaces()));
			// An index loop, because the queue grows while it is walked. Superinterfaces are
			// queued only when an interface is first added, so a diamond of interfaces is walked
			// once.
			for (int i = 0; i < queue.size(); i++) {
				if (interfaces.add(queue.get(i))) {
					queue.addAll(Arrays.asList(queue.get(i).getInterfaces()));
				}
			}
		}
		return interfaces.toArray(new Class<?>[0]);
	}

	/**
	 * The non-static fields of the class and its superclasses, superclass fields first, each in
	 * declaration order.
	 */
	public static List<Field> getFields(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		// The walk stops before Object.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					own.add(field);
				}
			}
			// Each class's fields are inserted at the front, so for C extends B extends A the
			// order is A's, B's, then C's fields.
			fields.addAll(0, own);
		}
		return fields;
	}

	/**
	 * The element class of a generic field such as List&lt;X&gt;, or null when the field has no
	 * type argument.
	 */
	public static Class<?> getFieldElementType(Field field) {
		Type type = field.getGenericType();
		if (!(type instanceof ParameterizedType)) {
			return null;
		}
		// Only the first type argument counts: for Map<K, V> this is K.
		Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
		if (arg instanceof ParameterizedType) {
			// A nested generic such as List<List<X>> gives the raw List.
			arg = ((ParameterizedType) arg).getRawType();
		}
		// A type variable or wildcard, e.g. List<? extends X>, gives null.
		return arg instanceof Class ? (Class<?>) arg : null;
	}

	/**
	 * Reads a field of the object or its superclasses. Returns null when there is no such field
	 * or it cannot be made accessible (e.g. private fields of JDK classes).
	 */
	public static Object getFieldValue(Object obj, String name) {
		Field field = findField(obj.getClass(), name);
		// Reading gives null for a missing or inaccessible field, while setting throws
		// ReflectException.
		if (field == null || !field.trySetAccessible()) {
			return null;
		}
		try {
			return field.get(obj);
		} catch (IllegalAccessException e) {
			throw new ReflectException(e);
		}
	}

	public static void setFieldValue(Object obj, String name, Object value) {
		setField(findField(obj.getClass(), name), name, obj, value);
	}

	public static void setStaticFieldValue(Class<?> cls, String name, Object value) {
		// The null target selects a static field. A missing field throws ReflectException around
		// NoSuchFieldException.
		setField(findField(cls, name), name, null, value);
	}

	/**
	 * True for JDK types: primitives, classes in java.* or javax.*, and arrays of those.
	 */
	public static boolean isJavaClass(Class<?> cls) {
		while (cls.isArray()) {
			// Strips every array level, so int[][] is judged as int.
			cls = cls.getComponentType();
		}
		return cls.isPrimitive() || cls.getName().startsWith("java.") || cls.getName().startsWith("javax.");
	}

	/**
	 * Creates an instance through the no-argument constructor, whatever its visibility.
	 */
	public static <T> T newInstance(Class<T> cls) {
		try {
			Constructor<T> constructor = cls.getDeclaredConstructor();
			// A non-static inner class has no no-argument constructor, so it fails here with a
			// ReflectException.
			constructor.trySetAccessible();
			return constructor.newInstance();
		} catch (InvocationTargetException e) {
			throw new ReflectException(e.getTargetException());
		} catch (ReflectiveOperationException e) {
			throw new ReflectException(e);
		}
	}

	private static Field findField(Class<?> cls, String name) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				// The nearest declaration wins, so a superclass field hidden by a subclass field
				// of the same name is never reached.
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// try the superclass
			}
		}
		return null;
	}

	private static void setField(Field field, String name, Object obj, Object value) {
		try {
			if (field == null) {
				throw new NoSuchFieldException(name);
			}
			// setAccessible throws the unchecked InaccessibleObjectException when module rules
			// deny access, and that exception is not wrapped.
			field.setAccessible(true);
			field.set(obj, value);
		} catch (ReflectiveOperationException e) {
			throw new ReflectException(e);
		}
	}
}
