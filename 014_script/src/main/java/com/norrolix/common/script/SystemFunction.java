/*
 * Registers annotated script functions and implements the built-in ones. When the class is
 * initialized, the static block registers the message bundle and passes this class to
 * processClass. processClass groups a FunctionBean descriptor for each annotated method under a
 * localized category in systemFunctionMap. addClass does the same for an external class into
 * userFunctionMap. Both record the Method and a receiver object in methodMap and classInstMap
 * under a key of method name plus parameter simple names, which callers read back through
 * getMethod and getInst. The hashing and encryption functions delegate to the nested Digester and
 * Encrypter, which keep one instance per thread.
 */
package com.norrolix.common.script;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.script.api.FunctionAnnotation;
import com.norrolix.common.util.StringEncoder;
import com.norrolix.common.util.StringUtil;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.SignStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every registry is a static map shared by all callers. The single instance built in processClass
 * is the receiver for every built-in function, so the built-ins keep no per-instance state.
 */
public class SystemFunction {

	/**
	 * 系统内置函数排序比较器
	 *
	 */
	public static class MethodComparator implements Comparator<Method>, Serializable {

		private static final long serialVersionUID = -5383951626771800780L;

		/**
		 * Breaks name ties with Method.toString, which contains the full signature. Without it,
		 * overloads such as substr(String, Integer) and substr_by_length would not be affected,
		 * but two overloads sharing one name would compare equal, and the TreeSet would keep only
		 * the first.
		 */
		private int compareMethod(Method m1, Method m2) {
			if (m1.getName().compareTo(m2.getName()) != 0) {
				return m1.getName().compareTo(m2.getName());

			}
			return m1.toString().compareTo(m2.toString());
		}

		/**
		 * The comparator decides TreeSet membership, so it returns 0 only for methods with equal
		 * name and signature. The annotation order strings are compared as text,
		 * case-insensitively. For example, "1" (math) sorts before "2" (string), but "10" would
		 * sort before "2". If either method lacks the annotation, the order is by name alone.
		 */
		@Override
		public int compare(Method m1, Method m2) {
			FunctionAnnotation a1 = m1.getAnnotation(FunctionAnnotation.class);
			FunctionAnnotation a2 = m2.getAnnotation(FunctionAnnotation.class);

			if (a1 != null && a2 != null) {
				if (a1.order().compareToIgnoreCase(a2.order()) == 0) {
					return compareMethod(m1, m2);
				}
				return a1.order().compareToIgnoreCase(a2.order());
			}
			return compareMethod(m1, m2);
		}
	}

	/**
	 * Maps localized category to built-in descriptors. LinkedHashMap keeps categories in the order
	 * they first appear in the sorted scan, so math comes first because its order is "1".
	 */
	private static Map<String, Collection<FunctionBean>> systemFunctionMap = new LinkedHashMap<String, Collection<FunctionBean>>();
	/**
	 * Accumulates descriptors from every addClass call. Lists for an existing category are
	 * appended to, not replaced.
	 */
	private static Map<String, Collection<FunctionBean>> userFunctionMap = new LinkedHashMap<String, Collection<FunctionBean>>();
	/**
	 * Maps the category argument of addClass to its class. A later addClass with the same category
	 * replaces the earlier class.
	 */
	private static Map<String, Class<?>> classMap = new LinkedHashMap<String, Class<?>>();

	/**
	 * Built-in keys look like "substr_String_Integer". User keys carry the class name in front, as
	 * in "a.B_run_String".
	 */
	private static Map<String, Method> methodMap = new HashMap<String, Method>();
	/**
	 * Holds the object to invoke each methodMap entry on, under the same key.
	 */
	private static Map<String, Object> classInstMap = new HashMap<String, Object>();
	/**
	 * Parses "yyyy-M-d" with an optional " HH", then optional ":mm", ":ss" and fraction sections.
	 * Month and day accept one or two digits. The hour defaults to 0, which lets a date-only text
	 * such as "2023-3-5" become 2023-03-05T00:00. On output, month and day print without padding
	 * and a zero fraction prints nothing, so that value formats as "2023-3-5 00:00:00".
	 */
	private static DateTimeFormatter formatter = (new DateTimeFormatterBuilder()).appendPattern("yyyy-")
			.appendValue(ChronoField.MONTH_OF_YEAR, 1, 2, SignStyle.NOT_NEGATIVE).appendLiteral('-')
			.appendValue(ChronoField.DAY_OF_MONTH, 1, 2, SignStyle.NOT_NEGATIVE).optionalStart()
			.appendPattern(" HH").optionalStart().appendPattern(":mm").optionalStart().appendPattern(":ss")
			.optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd().optionalEnd()
			.optionalEnd().optionalEnd().parseDefaulting(ChronoField.HOUR_OF_DAY, 0).toFormatter();

	static {
		// Must run before processClass, which resolves category and description keys through
		// Messages.
		Messages.registerResource("/com/norrolix/common/script/resource/i18n/messages", SystemFunction.class);
		systemFunctionMap.putAll(processClass(SystemFunction.class, null));
	}

	/**
	 * The category argument is only the classMap key. Each FunctionBean takes its category from
	 * the method's annotation.
	 */
	public static void addClass(String category, Class<?> clazz) {
		classMap.put(category, clazz);
		Map<String, Collection<FunctionBean>> functionMap = new LinkedHashMap<String, Collection<FunctionBean>>();

		// The comparator sorts the methods, so beans appear in annotation order, then name order,
		// within each category list.
		Collection<Method> methods = new TreeSet<Method>(new MethodComparator());
		for (Method method : clazz.getMethods()) {
			methods.add(method);
		}

		for (Method m : methods) {
			// Looks up FunctionAnnotation through the added class's own loader, so that the
			// annotation type matches the one its methods carry. For the same reason, category and
			// desc are read reflectively below rather than through a cast. If the lookup fails,
			// every method of the class is skipped.
			ClassLoader loader = clazz.getClassLoader();
			Class funClazz = null;
			try {
				funClazz = loader.loadClass(FunctionAnnotation.class.getName());
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			if (funClazz == null) {
				continue;
			}

			// A new instance is built for each annotated method. If construction fails, the method
			// is still registered, with a null receiver.
			Object inst = null;
			try {
				inst = clazz.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Annotation annotation = m.getAnnotation(funClazz);
			if (annotation == null) {
				continue;

			}
			Class<? extends Annotation> at = annotation.annotationType();
			FunctionBean func = new FunctionBean();

			try {
				// The category is localized through "commons_script.systemfunction.category." plus
				// the annotation's category. The name is the class name, then "_", then the method
				// name. Unlike processClass, the description is the raw desc text from the
				// annotation.
				func.setCategory(Messages
						.getMessage(new StringBuilder("commons_script.systemfunction.category.")
								.append(String.valueOf(at.getMethod("category").invoke(annotation))).toString()));
				func.setName(new StringBuilder(String.valueOf(clazz.getName())).append("_").append(m.getName())
						.toString());
				// Joins parameter simple names with ", ". For example, (String, int) gives
				// "String, int".
				StringBuilder param = new StringBuilder();
				Class[] classes = m.getParameterTypes();
				int i = 0;
				for (Class<?> tmpclazz : classes) {
					param.append(tmpclazz.getSimpleName());
					if (i < classes.length - 1) {
						param.append(", ");
					}
					i++;
				}
				func.setParamDescription(param.toString());
				func.setParamCount((classes == null) ? 0 : classes.length);
				func.setDescription(String.valueOf(at.getMethod("desc").invoke(annotation)));
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
					| NoSuchMethodException | SecurityException e) {
				// Any reflective failure drops only this method and leaves the other methods
				// registered.
				e.printStackTrace();
				continue;
			}

			Collection<FunctionBean> functions = functionMap.get(func.getCategory());
			if (functions == null) {
				functions = new ArrayList<FunctionBean>();
				functionMap.put(func.getCategory(), functions);
			}

			functions.add(func);
			// For example, method run(String) on class a.B is stored under "a.B_run_String".
			// Calling addClass on the same class again overwrites these keys but appends duplicate
			// beans to userFunctionMap.
			String methodKey = new StringBuilder(String.valueOf(clazz.getName())).append("_")
					.append(buildMethodKey(m.getName(), m.getParameterTypes())).toString();
			methodMap.put(methodKey, m);
			classInstMap.put(methodKey, inst);
		}

		// Merges per category into the shared user map, creating a list the first time a category
		// is seen.
		functionMap.forEach((key, functions) -> userFunctionMap
				.computeIfAbsent(key, k -> new ArrayList<FunctionBean>()).addAll(functions));
	}

	/**
	 * A non-null category overrides the localized one for every bean. The static block passes
	 * null, so each built-in is filed by its annotation's category.
	 */
	private static Map<String, Collection<FunctionBean>> processClass(Class<?> c, String category) {
		Map<String, Collection<FunctionBean>> functionMap = new LinkedHashMap<String, Collection<FunctionBean>>();

		Collection<Method> methods = new TreeSet<Method>(new MethodComparator());
		for (Method method : c.getMethods()) {
			methods.add(method);
		}
		// This one instance becomes the receiver for every built-in method key.
		SystemFunction systemFunction = new SystemFunction();
		for (Method m : methods) {
			FunctionAnnotation f = m.getAnnotation(FunctionAnnotation.class);
			if (f != null) {
				FunctionBean func = new FunctionBean();
				func.setCategory((category != null) ? category : Messages
						.getMessage(new StringBuilder("commons_script.systemfunction.category.").append(f.category())
								.toString()));
				func.setName(m.getName());

				// Uses the annotation's param text when StringUtil.isNotEmpty accepts it.
				// Otherwise it joins the parameter simple names, as addClass does.
				if (!StringUtil.isNotEmpty(f.param())) {
					StringBuilder param = new StringBuilder();
					Class[] classes = m.getParameterTypes();
					int i = 0;
					for (Class<?> paramType : classes) {
						param.append(paramType.getSimpleName());
						if (i < classes.length - 1) {
							param.append(", ");
						}
						i++;
					}
					func.setParamDescription(param.toString());
				} else {
					func.setParamDescription(f.param());
				}

				Class[] classes = m.getParameterTypes();
				func.setParamCount((classes == null) ? 0 : classes.length);
				// The description comes from "commons_script.systemfunction.desc." plus the method
				// name, not from the annotation's desc. Overloads with one name would therefore
				// share a description.
				func.setDescription(
						Messages.getMessage(new StringBuilder("commons_script.systemfunction.desc.").append(m.getName())
								.toString()));

				Collection<FunctionBean> functions = functionMap.get(func.getCategory());
				if (functions == null) {
					functions = new ArrayList<FunctionBean>();
					functionMap.put(func.getCategory(), functions);
				}

				functions.add(func);
				// The key has no class prefix. Inherited Object methods have no annotation and are
				// skipped, so the annotated equals(String, String) is stored as
				// "equals_String_String".
				String methodKey = buildMethodKey(m.getName(), m.getParameterTypes());
				methodMap.put(methodKey, m);
				classInstMap.put(methodKey, systemFunction);
			}
		}
		return functionMap;
	}

	/**
	 * Uses simple names. Array and varargs parameters give "String[]", so coalesce(String...) is
	 * keyed "coalesce_String[]".
	 */
	private static String buildMethodKey(String methodName, Class<?>[] parameterTypes) {
		StringBuilder keyBuilder = new StringBuilder(methodName);
		for (Class<?> paramType : parameterTypes) {
			keyBuilder.append("_").append(paramType.getSimpleName());
		}
		return keyBuilder.toString();
	}

	public static String[] getSystemFunctionCategories() {
		return systemFunctionMap.keySet().toArray(new String[systemFunctionMap.size()]);
	}

	/**
	 * Returns the stored collection itself, or null for an unknown category.
	 */
	public static Collection<? extends FunctionBean> getSystemFunctions(String category) {
		return systemFunctionMap.get(category);
	}

	public static String[] getUserFunctionCategories() {
		return userFunctionMap.keySet().toArray(new String[userFunctionMap.size()]);
	}

	public static Collection<? extends FunctionBean> getUserFunctions(String category) {
		return userFunctionMap.get(category);
	}

	/**
	 * Returns the internal map itself, so changes made by a caller alter the registry.
	 */
	public static Map<String, Class<?>> getUserFunctionClasses() {
		return classMap;
	}

	public static Method getMethod(String key) {
		return methodMap.get(key);
	}

	public static Object getInst(String key) {
		return classInstMap.get(key);
	}

	/**
	 * Integer, Long, Float and Double keep their own type. Any other value goes through
	 * String.valueOf and parseDouble: a BigDecimal -2.5 gives the Double 2.5, and a non-numeric
	 * string throws NumberFormatException.
	 */
	@FunctionAnnotation(desc = "返回数值表达式的绝对值", category = "math", order = "1")
	public Number abs(Object n) {
		if (n == null) {
			return null;
		}
		if (n instanceof Integer)
			return Integer.valueOf(Math.abs(((Integer) n).intValue()));
		if (n instanceof Long)
			return Long.valueOf(Math.abs(((Long) n).longValue()));
		if (n instanceof Float)
			return Float.valueOf(Math.abs(((Float) n).floatValue()));
		if (n instanceof Double) {
			return Double.valueOf(Math.abs(((Double) n).doubleValue()));
		}
		return Double.valueOf(Math.abs(Double.parseDouble(String.valueOf(n))));
	}

	@FunctionAnnotation(desc = "返回数值表达式的反余弦值", category = "math", order = "1")
	public Double acos(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.acos(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的反正切值", category = "math", order = "1")
	public Double atan(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.atan(n.doubleValue()));
	}

	/**
	 * Uses atan2, so the signs of both arguments choose the quadrant. For example, atans(1, -1) is
	 * about 3π/4, whereas atan(1/-1) would give -π/4.
	 */
	@FunctionAnnotation(desc = "返回求数值表达式1/数值表达式2的反正切值", category = "math", order = "1")
	public Double atans(Double n1, Double n2) {
		if (n1 == null) {
			return null;
		}
		return Double.valueOf(Math.atan2(n1.doubleValue(), n2.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回大于或等于数值表达式的最小整数", category = "math", order = "1")
	public Double ceil(Double n) {
		if (n == null) {
			return null;
		}

		return Double.valueOf(Math.ceil(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的余弦值", category = "math", order = "1")
	public Double cos(Double n) {
		if (n == null)
			return null;
		return Double.valueOf(Math.cos(n.doubleValue()));
	}

	/**
	 * Computed as 1/tan. At n = 0, tan is 0 and the result is Infinity.
	 */
	@FunctionAnnotation(desc = "返回数值表达式的余切值", category = "math", order = "1")
	public Double cot(Double n) {
		if (n == null)
			return null;
		return Double.valueOf(1.0D / Math.tan(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的双曲余弦值", category = "math", order = "1")
	public Double cosh(Double n) {
		if (n == null)
			return null;
		return Double.valueOf(Math.cosh(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的角度值", category = "math", order = "1")
	public Double degrees(Double n) {
		if (n == null)
			return null;
		return Double.valueOf(Math.toDegrees(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的自然指数", category = "math", order = "1")
	public Double exp(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.exp(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回小于或等于数值表达式的最大整数", category = "math", order = "1")
	public Double floor(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.floor(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的自然对数", category = "math", order = "1")
	public Double ln(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.log(n.doubleValue()));
	}

	/**
	 * 数值表达式1以数值表达式2为底数的对数
	 */
	@FunctionAnnotation(desc = "返回数值表达式1以数值表达式2为底数的对数", category = "math", order = "1")
	public Double log(Double n1, Double n2) {
		// Uses the change-of-base rule ln(n1)/ln(n2). For example, n1 = 8 and n2 = 2 give about 3.
		if (n1 == null) {
			return null;
		}
		return Double.valueOf(Math.log(n1.doubleValue()) / Math.log(n2.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式以10为底的对数", category = "math", order = "1")
	public Double log10(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.log10(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式1和数值表达式2中的大值", category = "math", order = "1")
	public Double max(Double x, Double y) {
		if (x == null) {
			return null;
		}
		return (x.doubleValue() >= y.doubleValue()) ? x : y;
	}

	@FunctionAnnotation(desc = "返回数值表达式1和数值表达式2中的小值", category = "math", order = "1")
	public Double min(Double x, Double y) {
		if (x == null) {
			return null;
		}
		return (x.doubleValue() < y.doubleValue()) ? x : y;
	}

	/**
	 * Java's % keeps the sign of the dividend, so mod(-7, 3) is -1.0 and mod(7, -3) is 1.0.
	 */
	@FunctionAnnotation(desc = "返回数值表达式1被数值表达式2除的余数", category = "math", order = "1")
	public Double mod(Double m, Double n) {
		if (m == null) {
			return null;
		}
		return Double.valueOf(m.doubleValue() % n.doubleValue());
	}

	/**
	 * The literal is the same double as Math.PI.
	 */
	@FunctionAnnotation(desc = "返回常数π", category = "math", order = "1")
	public double pi() {
		return 3.141592653589793D;
	}

	@FunctionAnnotation(desc = "返回数值表达式2以数值表达式1为基数的指数", category = "math", order = "1")
	public Double power(Double n1, Double n2) {
		if (n1 == null)
			return null;
		return Double.valueOf(Math.pow(n1.doubleValue(), n2.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式对应的弧度值", category = "math", order = "1")
	public Double radians(Double n) {
		if (n == null)
			return null;
		return Double.valueOf(Math.toRadians(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回一个0到1之间的随机浮点数", category = "math", order = "1")
	public double rand() {
		return Math.random();
	}

	/**
	 * A new Random is seeded on every call, so the same seed always returns the same value.
	 */
	@FunctionAnnotation(desc = "返回一个0到1之间的以数值表达式为种子的随机浮点数", category = "math", order = "1")
	public double rand_by_seed(Long n) {
		Random randomNumberGenerator = new Random(n.longValue());
		return randomNumberGenerator.nextDouble();
	}

	/**
	 * Math.round rounds halves toward positive infinity: 2.5 gives 3, and -2.5 gives -2.
	 */
	@FunctionAnnotation(desc = "返回数值表达式的四舍五入值", category = "math", order = "1")
	public Long round(Double n) {
		if (n == null) {
			return null;
		}
		return Long.valueOf(Math.round(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的数学符号", category = "math", order = "1")
	public Double sign(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.signum(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的正弦值", category = "math", order = "1")
	public Double sin(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.sin(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的双曲正弦值", category = "math", order = "1")
	public Double sinh(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.sinh(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的平方根", category = "math", order = "1")
	public Double sqrt(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.sqrt(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的正切值", category = "math", order = "1")
	public Double tan(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.tan(n.doubleValue()));
	}

	@FunctionAnnotation(desc = "返回数值表达式的双曲正切值", category = "math", order = "1")
	public Double tanh(Double n) {
		if (n == null) {
			return null;
		}
		return Double.valueOf(Math.tanh(n.doubleValue()));
	}

	/**
	 * BigDecimal.valueOf uses the double's shortest decimal text. RoundingMode.DOWN then cuts
	 * toward zero: (1.239, 2) gives 1.23 and (-1.239, 2) gives -1.23. A negative m cuts left of
	 * the point: (1234.5, -2) gives 1200.0.
	 */
	@FunctionAnnotation(desc = "返回数值表达式1截取数值表达式2位的数值", category = "math", order = "1")
	public Double tranc_by_int(Double n, Integer m) {
		if (n == null)
			return null;
		BigDecimal deSource = BigDecimal.valueOf(n.doubleValue());
		return Double.valueOf(deSource.setScale(m.intValue(), RoundingMode.DOWN).doubleValue());
	}

	/**
	 * The double-to-int narrowing truncates toward zero (-3.7 gives -3). Values beyond the int
	 * range clamp to Integer.MAX_VALUE or MIN_VALUE.
	 */
	@FunctionAnnotation(desc = "返回数值表达式的整数值", category = "math", order = "1")
	public Integer tranc(Double n) {
		if (n == null) {
			return null;
		}
		return Integer.valueOf((new Double(n.doubleValue())).intValue());
	}

	/**
	 * Returns the UTF-16 code unit, not only ASCII. A null character gives 0.
	 */
	@FunctionAnnotation(desc = "返回字符的ASCII码", category = "string", order = "2")
	public int ascii(Character n) {
		if (n == null) {
			return 0;
		}
		return n.charValue();
	}

	/**
	 * The cast keeps the low 16 bits of n, so 65 gives 'A'. Null gives '\0'.
	 */
	@FunctionAnnotation(desc = "返回ASCII码值转换成为的字符", category = "string", order = "2")
	public char chr(Integer n) {
		if (n == null) {
			return '\0';
		}
		return (char) n.intValue();
	}

	/**
	 * The index is zero-based. An index outside the string throws StringIndexOutOfBoundsException.
	 */
	@FunctionAnnotation(desc = "返回字符串中指定位置的字符", category = "string", order = "2")
	public char char_at(String str, Integer n) {
		if (str == null) {
			return '\0';
		}
		return str.charAt(n.intValue());
	}

	@FunctionAnnotation(desc = "返回字符串的串长度", category = "string", order = "2")
	public int char_length(String str) {
		if (str == null) {
			return 0;
		}

		return str.length();
	}

	/**
	 * Returns null when either side is null, rather than treating it as empty.
	 */
	@FunctionAnnotation(desc = "顺序联结两个字符串成为一个字符串", category = "string", order = "2")
	public String concat(String str1, String str2) {
		if (str1 == null || str2 == null) {
			return null;
		}

		return new StringBuilder(String.valueOf(str1)).append(str2).toString();
	}

	/**
	 * Upper-cases only the first character of the whole string and leaves the rest as is, so
	 * "hello world" gives "Hello world".
	 */
	@FunctionAnnotation(desc = "返回字符串中单词的首字符转换成大写的字符", category = "string", order = "2")
	public String initcap(String str) {
		return (str == null || str.isEmpty()) ? str
				: new StringBuilder(String.valueOf(Character.toUpperCase(str.charAt(0)))).append(str.substring(1))
						.toString();
	}

	/**
	 * Positions are zero-based. For example, ("abcdef", 1, 2, "XY") keeps "a", drops "bc" and
	 * gives "aXYdef".
	 */
	@FunctionAnnotation(desc = "将字符串1从n1的位置开始删除n2个字符，并将字符串2插入到字符串1中n1的位置", category = "string", order = "2")
	public String insert(String str1, Integer begin, Integer len, String str2) {
		if (str1 == null || str2 == null) {
			return null;
		}

		// Returns null when begin or len reaches the length, or when begin+len passes it. For
		// example, ("abc", 0, 3, "X") gives null because len equals the length.
		if (str1.length() <= begin.intValue() || str1.length() <= len.intValue()
				|| str1.length() < begin.intValue() + len.intValue()) {
			return null;
		}
		return new StringBuilder(String.valueOf(str1.substring(0, begin.intValue()))).append(str2)
				.append(str1.substring(begin.intValue() + len.intValue())).toString();
	}

	@FunctionAnnotation(desc = "将字符串变为小写", category = "string", order = "2")
	public String lcase(String str) {
		return (str == null) ? null : str.toLowerCase();
	}

	/**
	 * Delegates to substring(str, 0, length). A length beyond the string throws instead of
	 * returning the whole string.
	 */
	@FunctionAnnotation(desc = "获取字符串左边指定长度的子串", category = "string", order = "2")
	public String left(String str, Integer length) {
		return substring(str, Integer.valueOf(0), length);
	}

	@FunctionAnnotation(desc = "获取字符串的长度", category = "string", order = "2")
	public int length(String str) {
		return (str == null) ? 0 : str.length();
	}

	/**
	 * The argument order is needle, then haystack. The result is a zero-based index, or -1 when
	 * absent. Either argument being null gives 0.
	 */
	@FunctionAnnotation(desc = "返回字符串1在字符串2中首次出现的位置", category = "string", order = "2")
	public int locate(String str1, String str2) {
		if (str1 == null || str2 == null) {
			return 0;
		}

		return str2.indexOf(str1);
	}

	/**
	 * Returns 0 when n is at or beyond str2's length. When n is positive, the search starts at
	 * index n: ("a", "banana", 2) gives 3. When n is zero or negative, it behaves like locate.
	 */
	@FunctionAnnotation(desc = "返回字符串1在字符串2中n个字符后首次出现的位置", category = "string", order = "2")
	public int locate_by_char(String str1, String str2, Integer n) {
		if (str1 == null || str2 == null) {
			return 0;
		}
		if (str2.length() <= n.intValue()) {
			return 0;
		}
		if (n.intValue() > 0) {
			return str2.indexOf(str1, n.intValue());
		}
		return locate(str1, str2);
	}

	/**
	 * A string longer than n is cut to its first n characters: ("abcdef", 3) gives "abc". A
	 * shorter one gets spaces in front: ("ab", 4) gives "  ab".
	 */
	@FunctionAnnotation(desc = "从输入字符串的左边取n个字符", category = "string", order = "2")
	public String lpad(String str, Integer n) {
		if (str == null) {
			return null;
		}
		if (str.length() > n.intValue()) {
			return str.substring(0, n.intValue());
		}
		StringBuilder sb = new StringBuilder(str);
		for (int i = 0; i < n.intValue() - str.length(); i++) {
			sb.insert(0, ' ');
		}
		return sb.toString();
	}

	/**
	 * Characters are inserted one at a time at index 0 while cycling through str2, so the padding
	 * comes out reversed. For example, ("ab", 5, "xy") inserts x, y, x and gives "xyxab". An empty
	 * str2 becomes a single space.
	 */
	@FunctionAnnotation(desc = "在字符串1的左边填充上字符串2指定的字符，将其拉伸至n个字符长", category = "string", order = "2")
	public String lpad_by_str(String str1, Integer n, String str2) {
		if (str1 == null || str2 == null) {
			return null;
		}
		if (str1.length() > n.intValue()) {
			return str1.substring(0, n.intValue());
		}
		StringBuilder sb = new StringBuilder(str1);
		if (str2.length() == 0) {
			str2 = " ";
		}
		char[] str2_char = str2.toCharArray();
		for (int i = 0; i < n.intValue() - str1.length(); i++) {
			sb.insert(0, str2_char[i % str2.length()]);
		}
		return sb.toString();
	}

	@FunctionAnnotation(desc = "从输入字符串中删除所有的前导空格字符", category = "string", order = "2")
	public String ltrim(String str) {
		return ltrim_by_str(str, " ");
	}

	/**
	 * str2 is a set of characters, not a prefix. The scan stops at the first character not in the
	 * set, so ("xxyabc", "xy") gives "abc".
	 */
	@FunctionAnnotation(desc = "从输入字符串1中删除所有的前导字符，这些前导字符由字符串2来定义", category = "string", order = "2")
	public String ltrim_by_str(String str1, String str2) {
		if (str1 == null || str2 == null) {
			return null;
		}

		int i;
		for (i = 0; i < str1.length() && str2.indexOf(str1.charAt(i)) >= 0; i++) {
			;
		}
		return str1.substring(i);
	}

	/**
	 * The argument order is haystack, then needle, the reverse of locate. Otherwise it returns the
	 * same zero-based index or -1.
	 */
	@FunctionAnnotation(desc = "获取字符串2在字符串1中的位置", category = "string", order = "2")
	public int position(String str1, String str2) {
		if (str1 == null || str2 == null) {
			return 0;
		}
		return str1.indexOf(str2);
	}

	/**
	 * Returns "" when n is zero or negative.
	 */
	@FunctionAnnotation(desc = "返回将字符串重复n次形成的字符串", category = "string", order = "2")
	public String repeat(String str, Integer n) {
		if (str == null) {
			return null;
		}
		String str_ret = "";
		for (int i = 0; i < n.intValue(); i++) {
			str_ret = new StringBuilder(String.valueOf(str_ret)).append(str).toString();
		}
		return str_ret;
	}

	/**
	 * String.replace matches literally, not as a regular expression. A null in any argument gives
	 * null.
	 */
	@FunctionAnnotation(desc = "将字符串1中所有出现的字符串2都替换成字符串3", category = "string", order = "2")
	public String replace(String str, String search, String replace) {
		if (str == null || search == null || replace == null) {
			return null;
		}
		return str.replace(search, replace);
	}

	@FunctionAnnotation(desc = "按相反顺序返回字符串", category = "string", order = "2")
	public String reverse(String str) {
		if (str == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder(str);
		return sb.reverse().toString();
	}

	/**
	 * The start is length minus the count, so a count longer than the string gives a negative
	 * start and throws.
	 */
	@FunctionAnnotation(desc = "获取字符串右边指定长度的子串", category = "string", order = "2")
	public String right(String str, Integer length) {
		return (str == null) ? null : str.substring(str.length() - length.intValue(), str.length());
	}

	/**
	 * Unlike lpad, a string longer than n keeps its last n characters: ("abcdef", 3) gives "def".
	 * Shorter strings are padded with spaces on the right.
	 */
	@FunctionAnnotation(desc = "从字符串的左边取n个字符", category = "string", order = "2")
	public String rpad(String str, Integer n) {
		if (str == null) {
			return null;
		}

		if (str.length() > n.intValue()) {
			return str.substring(str.length() - n.intValue(), str.length());
		}
		StringBuilder sb = new StringBuilder(str);
		for (int i = 0; i < n.intValue() - str.length(); i++) {
			sb.append(' ');

		}
		return sb.toString();
	}

	/**
	 * Appends str2's characters cyclically on the right: ("ab", 5, "xy") gives "abxyx". Truncation
	 * keeps the rightmost n characters, and an empty str2 becomes a space.
	 */
	@FunctionAnnotation(desc = "在字符串1的左边填充上字符串2指定的字符，将其拉伸至n个字符长", category = "string", order = "2")
	public String rpad_by_str(String str1, Integer n, String str2) {
		if (str1 == null || str2 == null) {
			return null;
		}

		if (str1.length() > n.intValue()) {
			return str1.substring(str1.length() - n.intValue(), str1.length());
		}
		StringBuilder sb = new StringBuilder(str1);
		if (str2.length() == 0) {
			str2 = " ";
		}
		char[] str2_char = str2.toCharArray();
		for (int i = 0; i < n.intValue() - str1.length(); i++) {
			sb.append(str2_char[i % str2.length()]);
		}

		return sb.toString();
	}

	@FunctionAnnotation(desc = "从输入字符串的右端开始删除所有的尾随空格字符", category = "string", order = "2")
	public String rtrim(String str) {
		return rtrim_by_str(str, " ");
	}

	/**
	 * str2 is a set of characters. The loop leaves i on the last kept index or -1.
	 */
	@FunctionAnnotation(desc = "从字符串1的右端开始删除字符串2中的字符", category = "string", order = "2")
	public String rtrim_by_str(String str1, String str2) {
		if (str1 == null || str2 == null) {
			return null;
		}

		int i;
		for (i = str1.length() - 1; i >= 0 && str2.indexOf(str1.charAt(i)) >= 0; i--)
			;

		// The pre-increment turns that index into a length. For example, ("abcxx", "x") stops at 2
		// and keeps "abc". Zero means every character was trimmed.
		if (++i > 0) {
			return str1.substring(0, i);
		}
		return "";
	}

	/**
	 * Zero or negative n gives "".
	 */
	@FunctionAnnotation(desc = "返回一个包含n个空格的字符串", category = "string", order = "2")
	public String space(Integer n) {
		if (n == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n.intValue(); i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * A non-negative m is a start index, and an m at or past the end gives "". A negative m counts
	 * from the end: ("hello", -3) gives "llo". If -m reaches the length, the whole string is
	 * returned.
	 */
	@FunctionAnnotation(desc = "从字符串中取出一个子串，以m为起始值，m为非负数时从左向右，否则从右向左", category = "string", order = "2")
	public String substr(String str, Integer m) {
		if (str == null) {
			return null;
		}

		if (m.intValue() >= 0) {
			return (m.intValue() >= str.length()) ? "" : str.substring(m.intValue());
		}

		return (-m.intValue() >= str.length()) ? str : str.substring(str.length() + m.intValue());
	}

	@FunctionAnnotation(desc = "从字符串中取出一个子串，以m为起始值，n为字串长度", category = "string", order = "2")
	public String substr_by_length(String str, Integer m, Integer n) {
		if (str == null) {
			return null;
		}

		if (m.intValue() >= 0) {
			if (m.intValue() >= str.length()) {
				return "";
			}
		} else {
			// A negative start is converted as in substr, so ("hello", -3, 2) starts at 2 and
			// gives "ll". An end past the string throws.
			m = (-m.intValue() >= str.length()) ? Integer.valueOf(0) : Integer.valueOf(str.length() + m.intValue());
		}
		return str.substring(m.intValue(), m.intValue() + n.intValue());
	}

	/**
	 * m is inclusive and n is exclusive, as in String.substring.
	 */
	@FunctionAnnotation(desc = "从字符串中取出一个子串，以m为起始值，n为终点值", category = "string", order = "2")
	public String substring(String str, Integer m, Integer n) {
		return (str == null) ? null : str.substring(m.intValue(), n.intValue());
	}

	@FunctionAnnotation(desc = "将所有出现在搜索字符集中的字符转换成字符集中的相应字符", category = "string", order = "2")
	public String translate(String str, String from, String to) {
		if (str == null || from == null || to == null) {
			return null;
		}
		// split("") yields one element per char. An empty str yields a single "", so the result is
		// "".
		String[] from_str = from.split("");
		String[] to_str = to.split("");
		StringBuilder sb = new StringBuilder();
		for (String c : str.split("")) {
			// The first occurrence in from wins. A from character with no partner in to is kept
			// rather than removed: ("abc", "ab", "x") gives "xbc".
			int idx = Arrays.asList(from_str).indexOf(c);
			sb.append((idx >= 0 && idx < to_str.length) ? to_str[idx] : c);
		}
		return sb.toString();
	}

	/**
	 * Only ' ' is removed, not tabs or other whitespace. A null passes through because both
	 * helpers return null.
	 */
	@FunctionAnnotation(desc = "从字符串中删除所有的前导空格和尾随空格", category = "string", order = "2")
	public String trim(String str) {
		return rtrim(ltrim(str));
	}

	@FunctionAnnotation(desc = "删去字符串1前导和尾随的由字符串2指定的字符", category = "string", order = "2")
	public String trim_by_str(String str1, String str2) {
		return rtrim_by_str(ltrim_by_str(str1, str2), str2);
	}

	@FunctionAnnotation(desc = "将字符串变为大写", category = "string", order = "2")
	public String ucase(String str) {
		return (str == null) ? null : str.toUpperCase();
	}

	/**
	 * Formatting and reparsing with "yyyy-MM-dd" drops the time of day, giving midnight today in
	 * the default time zone.
	 */
	@FunctionAnnotation(desc = "获取当前日期", category = "datetime", order = "3")
	public Date current_date() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
		}
		return null;
	}

	@FunctionAnnotation(desc = "获取当前日期字符串(yyyy-MM-dd)", category = "datetime", order = "3")
	public String current_date_str() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	/**
	 * Parsing only "HH:mm:ss" gives a Date on 1970-01-01 carrying the current clock time in the
	 * default zone.
	 */
	@FunctionAnnotation(desc = "获取当前时间", category = "datetime", order = "3")
	public Date current_time() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		try {
			return sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
		}
		return null;
	}

	@FunctionAnnotation(desc = "获取当前时间字符串(HH:mm:ss)", category = "datetime", order = "3")
	public String current_time_str() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * The round trip through a seconds-only pattern drops milliseconds.
	 */
	@FunctionAnnotation(desc = "获取当前日期和时间", category = "datetime", order = "3")
	public Date current_timestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
		}
		return null;
	}

	@FunctionAnnotation(desc = "获取当前日期和时间字符串(yyyy-MM-dd HH:mm:ss)", category = "datetime", order = "3")
	public String current_timestamp_str() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * Calendar field 5 is DAY_OF_MONTH, read in the default time zone. A null date gives -1.
	 */
	@FunctionAnnotation(desc = "获取指定日期中的天", category = "datetime", order = "3")
	public int day(Date date) {
		if (date == null) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(5);
	}

	/**
	 * Pattern "E" gives the short weekday name in the default locale.
	 */
	@FunctionAnnotation(desc = "获取日期的星期名称", category = "datetime", order = "3")
	public String dayname(Date date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("E");
		return sdf.format(date);
	}

	/**
	 * Calendar field 2 is MONTH, which is zero-based, so one is added to give 1 to 12. A null date
	 * gives -1.
	 */
	@FunctionAnnotation(desc = "获取指定日期中的月", category = "datetime", order = "3")
	public int month(Date date) {
		if (date == null) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int month = calendar.get(2);
		return month + 1;
	}

	/**
	 * fmt is a SimpleDateFormat pattern. An invalid pattern throws IllegalArgumentException.
	 */
	@FunctionAnnotation(desc = "获取指定格式的日期(时间)字符串", category = "datetime", order = "3")
	public String to_char(Date date, String fmt) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		return sdf.format(date);
	}

	@FunctionAnnotation(desc = "将指定格式的日期(时间)字符串转换成日期(时间)", category = "datetime", order = "3")
	public Date to_date(String dateStr, String fmt) {
		if (dateStr == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		try {
			// SimpleDateFormat is lenient by default, so "2023-02-30" with "yyyy-MM-dd" rolls over
			// to March 2, and trailing text after a match is ignored. An unparsable text gives
			// null.
			return sdf.parse(dateStr);
		} catch (ParseException e) {
		}
		return null;
	}

	/**
	 * Calendar field 1 is YEAR. A null date gives -1.
	 */
	@FunctionAnnotation(desc = "获取指定日期中的年", category = "datetime", order = "3")
	public int year(Date date) {
		if (date == null) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(1);
	}

	/**
	 * Returns the first non-null argument, or null when every argument is null or none is given.
	 */
	@FunctionAnnotation(desc = "返回第一个非空的值", category = "ifnull", order = "4")
	public String coalesce(String... strs) {
		for (String str : strs) {
			if (str != null) {
				return str;
			}
		}

		return null;
	}

	@FunctionAnnotation(desc = "判断字符串是否为null", category = "ifnull", order = "4")
	public boolean isnull(String str) {
		if (str == null) {
			return true;
		}

		return false;
	}

	/**
	 * Null gives false, and only "" gives true, so " " is not empty.
	 */
	@FunctionAnnotation(desc = "判断字符串是否为空串", category = "ifnull", order = "4")
	public boolean isempty(String str) {
		if (str == null) {
			return false;
		}

		if (str.length() == 0) {
			return true;
		}

		return false;
	}

	@FunctionAnnotation(desc = "如果字符串1不为null则返回字符串1，否则返回字符串2", category = "ifnull", order = "4")
	public String ifnull(String str1, String str2) {
		if (str1 != null)
			return str1;
		return str2;
	}

	/**
	 * Null str1 gives null. Equality uses String.equals, so a null str2 never matches.
	 */
	@FunctionAnnotation(desc = "如果字符串1等于字符串2则null，否则返回字符串1", category = "ifnull", order = "4")
	public String nullif(String str1, String str2) {
		if (str1 == null) {
			return null;
		}
		if (str1.equals(str2)) {
			return null;
		}

		return str1;
	}

	/**
	 * Same scan as coalesce but takes a plain array, so its key is "nvl_String[]".
	 */
	@FunctionAnnotation(desc = "返回第一个非空的值", category = "ifnull", order = "4")
	public String nvl(String[] strs) {
		for (String str : strs) {
			if (str != null) {
				return str;
			}
		}

		return null;
	}

	/**
	 * Two nulls count as equal. A null and a non-null do not.
	 */
	@FunctionAnnotation(desc = "判断字符串是否相等", category = "equals", order = "5")
	public boolean equals(String str1, String str2) {
		return (str1 == null) ? (str2 == null) : str1.equals(str2);
	}

	/**
	 * matches holds pairs of search and result values, optionally followed by a default. For
	 * example, "b" with ["a","1","b","2","x"] gives "2", and "c" with the same list gives the
	 * default "x".
	 */
	@FunctionAnnotation(desc = "查表译码", category = "other", order = "6")
	public String decode(String exp, String[] matches) {
		if (matches.length == 0) {
			return null;
		}

		// Compares each even-indexed entry with exp through equals, so a null exp matches a null
		// search entry.
		for (int i = 1; i < matches.length; i += 2) {
			if (equals(exp, matches[i - 1])) {
				return matches[i];
			}
		}
		// An even length means there is no trailing default, so a miss gives null.
		if (matches.length % 2 == 0) {
			return null;
		}
		return matches[matches.length - 1];
	}

	/**
	 * exp and salt are fed to the digest one after the other as UTF-8 bytes, with a null salt fed
	 * as the "<NULL>" bytes. The result is 32 uppercase hex characters. A failure is printed and
	 * gives "".
	 */
	@FunctionAnnotation(desc = "计算参数1加盐(参数2)后的MD5哈希值", category = "staticmask", order = "7")
	public String md5(String exp, String salt) {
		if (exp == null) {
			return null;
		}

		String result = "";

		try {
			result = Digester.getMd5String(new Object[] { exp, salt });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@FunctionAnnotation(desc = "计算参数1加盐(参数2)后的SHA1哈希值", category = "staticmask", order = "7")
	public String sha1(String exp, String salt) {
		if (exp == null) {
			return null;
		}

		String result = "";

		try {
			result = Digester.getSHA1String(new Object[] { exp, salt });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@FunctionAnnotation(desc = "计算参数1加盐(参数2)后的SHA256哈希值", category = "staticmask", order = "7")
	public String sha256(String exp, String salt) {
		if (exp == null) {
			return null;
		}

		String result = "";
		try {
			result = Digester.getSHA256String(new Object[] { exp, salt });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Positions count only non-space characters, from 1, inclusive at both ends. Spaces are copied
	 * and never counted: ("ab cd", 2, 3, '*') gives "a* *d".
	 */
	@FunctionAnnotation(desc = "将字符串从第几位(参数2,从1开始)到第几位(参数3)用指定字符(参数4)遮盖,空格跳过", category = "staticmask", order = "7")
	public String cover_chars_in_range(String exp, Integer startPos, Integer endPos, Character coverChar) {
		if (exp == null) {
			return null;
		}

		StringBuilder result = new StringBuilder(exp);
		int nonSpaceCount = 0;

		// Returns null when startPos is below 1 or after endPos.
		if (startPos.intValue() < 1 || startPos.intValue() > endPos.intValue()) {
			return null;
		}

		for (int i = 0; i < exp.length(); i++) {
			char curChar = result.charAt(i);
			if (curChar != ' ') {
				nonSpaceCount++;
			}
			if (nonSpaceCount >= startPos.intValue() && nonSpaceCount <= endPos.intValue()
					&& curChar != ' ') {
				result.setCharAt(i, coverChar.charValue());
			}
		}

		return result.toString();
	}

	@FunctionAnnotation(desc = "将字符串用指定字符(参数2)全遮盖", category = "staticmask", order = "7")
	public String cover_all_chars(String exp, Character coverChar) {
		if (exp == null) {
			return null;
		}

		char[] replacedArray = new char[exp.length()];
		for (int i = 0; i < exp.length(); i++) {
			replacedArray[i] = coverChar.charValue();
		}

		return new String(replacedArray);
	}

	/**
	 * Masks the digits of the double's Double.toString text and parses the result back. Throws
	 * with a localized message unless coverNumber is between 0 and 9.
	 */
	@FunctionAnnotation(desc = "将数字串用指定数字(参数2)全遮盖", category = "staticmask", order = "7")
	public Double cover_all_number(Double exp, Integer coverNumber) throws Exception {
		if (exp == null) {
			return null;
		}

		if (coverNumber.intValue() < 0 || coverNumber.intValue() > 9) {
			throw new Exception(Messages.getMessage("commons_script.systemfunction.error.cover_all_number.numberInRange"));
		}

		String inputStr = String.valueOf(exp);
		// 48 is the char code of '0', so this gives the digit character for coverNumber.
		char replacementChar = (char) (48 + coverNumber.intValue());

		char[] result = new char[inputStr.length()];
		int expPos = inputStr.indexOf('E');
		for (int i = 0; i < inputStr.length(); i++) {
			// Keeps '.', '-' and everything from 'E' onward, so only the mantissa is masked. For
			// example, -12.5 with 9 gives -99.9, and 1.0E10 with 7 gives 7.7E10.
			if (inputStr.charAt(i) == '.' || inputStr.charAt(i) == '-' || (expPos >= 0 && i >= expPos)) {
				result[i] = inputStr.charAt(i);
			} else {
				result[i] = replacementChar;
			}
		}

		String maskedStr = new String(result);

		return Double.valueOf(Double.parseDouble(maskedStr));
	}

	/**
	 * Rounds to a multiple of multiple: (1234, 100, true) gives 1300 and (1234, 100, false) gives
	 * 1200. For negative input, floor moves away from zero: (-1234, 100, false) gives -1300. A
	 * multiple of 0 gives NaN.
	 */
	@FunctionAnnotation(desc = "小数点前整数按照倍数值(参数2)向上/向下(参数3)取整,true为向上,false为向下", category = "staticmask", order = "7")
	public Double numeric_round(Double exp, Double multiple, Boolean roundUp) {
		if (exp == null) {
			return null;
		}

		if (roundUp.booleanValue()) {
			return Double.valueOf(Math.ceil(exp.doubleValue() / multiple.doubleValue()) * multiple.doubleValue());
		}
		return Double.valueOf(Math.floor(exp.doubleValue() / multiple.doubleValue()) * multiple.doubleValue());
	}

	@FunctionAnnotation(desc = "对日期类数据设置日期单位后向下取整", category = "staticmask", order = "7")
	public String date_round(String exp, String field) throws Exception {
		if (exp == null) {
			return null;
		}
		LocalDateTime dateTime = null;
		try {
			// Accepts any text the shared formatter parses, including date-only text. Parse
			// failure throws with a localized message.
			dateTime = LocalDateTime.parse(exp, formatter);
		} catch (DateTimeParseException e) {
			throw new Exception(Messages.getMessage("commons_script.systemfunction.error.date_round.dateParseError"));
		}

		// Field names are matched case-insensitively. An unknown field throws. For example,
		// "2023-3-15 14:35:20.5" with "month" becomes 2023-03-01T00:00.
		switch (field.toLowerCase()) {
			case "year":
			case "y":
				dateTime = dateTime.truncatedTo(ChronoUnit.DAYS).withMonth(1).withDayOfMonth(1);
				break;
			case "month":
			case "mo":
				dateTime = dateTime.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
				break;
			case "day":
			case "d":
				dateTime = dateTime.truncatedTo(ChronoUnit.DAYS);
				break;
			case "hour":
			case "h":
				dateTime = dateTime.truncatedTo(ChronoUnit.HOURS);
				break;
			case "minute":
			case "min":
				dateTime = dateTime.truncatedTo(ChronoUnit.MINUTES);
				break;
			case "second":
			case "s":
				dateTime = dateTime.truncatedTo(ChronoUnit.SECONDS);
				break;
			default:
				throw new Exception(Messages.getMessage("commons_script.systemfunction.error.date_round.fieldIllegal"));
		}

		// Formatted with the same formatter, so the result ("2023-3-1 00:00:00" for the example)
		// can be passed back into date_round.
		return dateTime.format(formatter);
	}

	/**
	 * Returns "" when setting up the cipher throws, or null when the encryption step itself fails
	 * inside Encrypter. Output is Base64.
	 */
	@FunctionAnnotation(desc = "使用密钥(参数2)和16个字符串长度的初始化向量(参数3)对数据进行AES加密", category = "staticmask", order = "7")
	public String aes_encrypt(String exp, String key, String iv) {
		if (exp == null) {
			return null;
		}
		String result = "";
		try {
			result = Encrypter.getAesEncryptString(key, iv, exp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * exp is decoded as Base64 before decryption. Failures give "" or null, as in aes_encrypt.
	 */
	@FunctionAnnotation(desc = "将AES加密后的16进制字符串通过加密使用的密钥(参数2)以及16个字符串长度初始化向量(参数3)解密", category = "staticmask", order = "7")
	public String aes_decrypt(String exp, String key, String iv) {
		if (exp == null) {
			return null;
		}

		String result = "";
		try {
			result = Encrypter.getAesDecryptString(key, iv, exp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses DES in ECB mode with no IV. Output is Base64.
	 */
	@FunctionAnnotation(desc = "使用8个字符串长度的密钥(参数2)对数据进行DES加密", category = "staticmask", order = "7")
	public String des_encrypt(String exp, String key) {
		if (exp == null) {
			return null;
		}
		String result = "";
		try {
			result = Encrypter.getDesEncryptString(key, exp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@FunctionAnnotation(desc = "用密钥(参数2)对加密后数据进行DES解密", category = "staticmask", order = "7")
	public String des_decrypt(String exp, String key) {
		if (exp == null) {
			return null;
		}
		String result = "";
		try {
			result = Encrypter.getDesDecryptString(key, exp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Wraps a MessageDigest and hex-encodes results. A MessageDigest is not thread-safe, so each
	 * algorithm gets one instance per thread through its ThreadLocal.
	 */
	static class Digester {
		private final MessageDigest digest;
		private static final String HEX_DIGITS = "0123456789ABCDEF";
		/**
		 * Uppercase digits, so hashes come out in uppercase hex.
		 */
		private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
		private StringEncoder encoder;

		public static final String NULL_STR = "<NULL>";
		/**
		 * Static, but written by every constructor. It holds the UTF-8 bytes of "<NULL>", which
		 * stand in for null values.
		 */
		public static byte[] NULL_BYTES;

		/**
		 * Any failure, such as an unknown algorithm, is rethrown as a RuntimeException naming the
		 * algorithm.
		 */
		public Digester(String algorithm) {
			try {
				this.digest = MessageDigest.getInstance(algorithm);
				this.encoder = StringEncoder.getInstance("UTF-8");
				NULL_BYTES = this.encoder.getBytes("<NULL>");
			} catch (Exception e) {
				throw new RuntimeException(new StringBuilder("new ").append(algorithm).append(" fail!").toString());
			}
		}

		private String doGetString(byte[] bytes) {
			try {
				this.digest.update(bytes);
				byte[] md = this.digest.digest();
				return bytesToHexString(md);
			} finally {
				// Resetting in finally clears partial input after a failure, so the next call on
				// this thread starts from an empty digest.
				this.digest.reset();
			}
		}

		/**
		 * Values are fed in order with no separator. Strings and other objects, via toString, are
		 * fed as UTF-8 bytes, and byte arrays are fed raw. For example, {"abc", null} digests the
		 * bytes of "abc<NULL>".
		 */
		private String doGetString(Object... values) {
			try {
				for (Object val : values) {
					if (val == null)
						this.digest.update(NULL_BYTES);
					else if (val instanceof String) {
						this.digest.update(this.encoder.getBytes((String) val));
					} else if (val instanceof byte[]) {
						this.digest.update((byte[]) val);
					} else {
						this.digest.update(this.encoder.getBytes(val.toString()));
					}
				}
				byte[] md = this.digest.digest();
				return bytesToHexString(md);
			} finally {
				this.digest.reset();
			}
		}

		public final String bytesToHexString(byte[] bs) {
			if (bs == null) {
				return null;
			}
			if (bs.length == 0) {
				return "";
			}

			StringBuilder ret = new StringBuilder(bs.length * 2);
			for (byte b : bs) {
				// Shift binds tighter than &, so this is 0xF & (b >> 4), which masks away the sign
				// extension. For example, byte 0xAB (-85) gives 10 and then 11, producing "AB".
				ret.append(HEX_CHARS[(0xF & b >> 4)]).append(HEX_CHARS[(0xF & b)]);
			}
			return ret.toString();
		}

		/**
		 * Creates the Digester lazily on the first call in each thread and reuses it afterwards.
		 */
		private static final Digester getLocalDigester(ThreadLocal<Digester> local, String algorithm) {
			Digester digester = local.get();
			if (digester == null) {
				digester = new Digester(algorithm);
				local.set(digester);
			}
			return digester;
		}

		public static final String getMd5String(Object... values) {
			return getLocalDigester(LOCAL_MD5, "MD5").doGetString(values);
		}

		public static final String getMd5String(byte[] bytes) {
			return getLocalDigester(LOCAL_MD5, "MD5").doGetString(bytes);
		}

		public static final String getSHA1String(Object... values) {
			return getLocalDigester(LOCAL_SHA1, "SHA-1").doGetString(values);
		}

		public static final String getSHA1String(byte[] bytes) {
			return getLocalDigester(LOCAL_SHA1, "SHA-1").doGetString(bytes);
		}

		public static final String getSHA256String(Object... values) {
			return getLocalDigester(LOCAL_SHA256, "SHA-256").doGetString(values);
		}

		public static final String getSHA256String(byte[] bytes) {
			return getLocalDigester(LOCAL_SHA256, "SHA-256").doGetString(bytes);
		}

		private static final ThreadLocal<Digester> LOCAL_MD5 = new ThreadLocal<Digester>();
		private static final ThreadLocal<Digester> LOCAL_SHA1 = new ThreadLocal<Digester>();
		private static final ThreadLocal<Digester> LOCAL_SHA256 = new ThreadLocal<Digester>();
	}

	/**
	 * Holds cached Cipher objects. initCipher must run before doGetEncryptString or
	 * doGetDecryptString, because it sets globalCipher for them. The static entry points keep that
	 * order, each on a per-thread instance for one algorithm and direction.
	 */
	static class Encrypter {
		/**
		 * Points at whichever cached Cipher the latest initCipher call selected.
		 */
		private Cipher globalCipher;
		private SecureRandom random;
		private KeyGenerator kgen;
		private String algorithm;
		private static final ThreadLocal<Encrypter> LOCAL_AES_ENCRYPT = new ThreadLocal<Encrypter>();
		private static final ThreadLocal<Encrypter> LOCAL_AES_DECRYPT = new ThreadLocal<Encrypter>();
		private static final ThreadLocal<Encrypter> LOCAL_DES_ENCRYPT = new ThreadLocal<Encrypter>();
		private static final ThreadLocal<Encrypter> LOCAL_DES_DECRYPT = new ThreadLocal<Encrypter>();
		private static final Charset CHARSET = StandardCharsets.UTF_8;
		/**
		 * Caches a Cipher per string made from the mode, key and iv, so repeated calls with the
		 * same key skip key generation.
		 */
		private Map<String, Cipher> cipherMap = new HashMap<String, Cipher>();

		public Encrypter(String algorithm) {
			try {
				this.algorithm = algorithm;
				this.random = SecureRandom.getInstance("SHA1PRNG");
				this.kgen = KeyGenerator.getInstance(algorithm);
			} catch (Exception e) {
				throw new RuntimeException(new StringBuilder("new ").append(algorithm).append(" Encrypter fail!").toString());
			}
		}

		public Map<String, Cipher> getCipherMap() {
			return this.cipherMap;
		}

		public void setCipherMap(Map<String, Cipher> cipherMap) {
			this.cipherMap = cipherMap;
		}

		private void initCipher(int encryptMode, String key, String iv) throws NoSuchAlgorithmException, NoSuchPaddingException {
			String cipherKey;
			// The cache key concatenates mode, key and iv. For example, mode 1, key "k" and iv "v"
			// give "1kv". The iv is left out when null, which is the DES case.
			if (iv != null) {
				cipherKey = new StringBuilder(String.valueOf(encryptMode)).append(key).append(iv).toString();
			} else {
				cipherKey = new StringBuilder(String.valueOf(encryptMode)).append(key).toString();
			}
			// Reuse is possible because doFinal returns a Cipher to its initialized state.
			if (this.cipherMap.containsKey(cipherKey)) {
				this.globalCipher = this.cipherMap.get(cipherKey);
			} else {
				// the key material is derived deterministically from a generator seeded with the key only
				this.random = SecureRandom.getInstance("SHA1PRNG");
				// A fresh generator is created for each cache miss, so earlier keys do not
				// influence this key's derivation.
				this.random.setSeed(key.getBytes(StandardCharsets.UTF_8));
				SecretKey secretKey;
				if (this.algorithm.equals("AES")) {
					Cipher cipher = Cipher.getInstance(new StringBuilder(String.valueOf(this.algorithm)).append("/CBC/PKCS5Padding").toString());
					this.kgen.init(128, this.random);
					SecretKey secretKey2 = this.kgen.generateKey();
					secretKey = new SecretKeySpec(secretKey2.getEncoded(), this.algorithm);
					// The IV uses the iv string's bytes in the platform default charset.
					// Arrays.copyOf pads them with zero bytes or cuts them to the 16-byte AES
					// block. For example, "abc" gives 3 bytes followed by 13 zeros.
					IvParameterSpec ivParamSpec = new IvParameterSpec(Arrays.copyOf(iv.getBytes(), 16));
					try {
						cipher.init(encryptMode, secretKey, ivParamSpec);
					} catch (InvalidKeyException e) {
						e.printStackTrace();
					} catch (InvalidAlgorithmParameterException e) {
						e.printStackTrace();
					}
					this.cipherMap.put(cipherKey, cipher);
					this.globalCipher = cipher;
				} else if (this.algorithm.equals("DES")) {
					// DES uses ECB with a 56-bit key and no IV.
					Cipher cipher = Cipher.getInstance(new StringBuilder(String.valueOf(this.algorithm)).append("/ECB/PKCS5Padding").toString());
					this.kgen.init(56, this.random);
					SecretKey secretKey2 = this.kgen.generateKey();
					secretKey = new SecretKeySpec(secretKey2.getEncoded(), this.algorithm);
					try {
						cipher.init(encryptMode, secretKey);
					} catch (InvalidKeyException e) {
						e.printStackTrace();
					}
					this.cipherMap.put(cipherKey, cipher);
					this.globalCipher = cipher;
				}
			}
		}

		/**
		 * Creates the Encrypter lazily once per thread for each ThreadLocal, so the cached ciphers
		 * and globalCipher are never shared between threads.
		 */
		private static Encrypter getLocalEncrypter(ThreadLocal<Encrypter> local, String algorithm) {
			Encrypter encrypter = local.get();
			if (encrypter == null) {
				encrypter = new Encrypter(algorithm);
				local.set(encrypter);
			}
			return encrypter;
		}

		/**
		 * A null value encrypts the "<NULL>" bytes. Strings and other objects are encrypted as
		 * UTF-8 and byte arrays raw. Any failure is printed and gives null.
		 */
		private String doGetEncryptString(Object value) {
			try {
				byte[] result = null;
				if (value == null)
					result = this.globalCipher.doFinal("<NULL>".getBytes(CHARSET));
				else if (value instanceof String) {
					result = this.globalCipher.doFinal(((String) value).getBytes(CHARSET));
				} else if (value instanceof byte[]) {
					result = this.globalCipher.doFinal((byte[]) value);
				} else {
					result = this.globalCipher.doFinal(value.toString().getBytes(CHARSET));
				}
				return Base64.getEncoder().encodeToString(result);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		private String doGetDecryptString(Object value) {
			try {
				byte[] result = null;
				if (value == null)
					result = this.globalCipher.doFinal("<NULL>".getBytes(CHARSET));
				else if (value instanceof String) {
					// A string is treated as Base64 ciphertext. Invalid Base64 throws
					// IllegalArgumentException, which is caught below and gives null.
					result = this.globalCipher.doFinal(Base64.getDecoder().decode((String) value));
				} else if (value instanceof byte[]) {
					result = this.globalCipher.doFinal((byte[]) value);
				} else {
					result = this.globalCipher.doFinal(Base64.getDecoder().decode(value.toString()));
				}
				// The plaintext bytes are read back as UTF-8, matching the encoding used for
				// encryption.
				return new String(result, CHARSET);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		public static final String getAesEncryptString(String key, String iv, Object value) throws NoSuchAlgorithmException, NoSuchPaddingException {
			Encrypter encrypter = getLocalEncrypter(LOCAL_AES_ENCRYPT, "AES");
			// 1 is Cipher.ENCRYPT_MODE.
			encrypter.initCipher(1, key, iv);
			return encrypter.doGetEncryptString(value);
		}

		/**
		 * Uses its own ThreadLocal and Cipher.DECRYPT_MODE (2), so decryption never reuses an
		 * encryption cipher.
		 */
		public static final String getAesDecryptString(String key, String iv, Object value) throws NoSuchAlgorithmException, NoSuchPaddingException {
			Encrypter encrypter = getLocalEncrypter(LOCAL_AES_DECRYPT, "AES");
			encrypter.initCipher(2, key, iv);
			return encrypter.doGetDecryptString(value);
		}

		public static final String getDesEncryptString(String key, Object value) throws NoSuchAlgorithmException, NoSuchPaddingException {
			Encrypter encrypter = getLocalEncrypter(LOCAL_DES_ENCRYPT, "DES");
			encrypter.initCipher(1, key, null);
			return encrypter.doGetEncryptString(value);
		}

		public static final String getDesDecryptString(String key, Object value) throws NoSuchAlgorithmException, NoSuchPaddingException {
			Encrypter encrypter = getLocalEncrypter(LOCAL_DES_DECRYPT, "DES");
			encrypter.initCipher(2, key, null);
			return encrypter.doGetDecryptString(value);
		}
	}

	/**
	 * Runs six pool tasks that each call aes_encrypt and aes_decrypt with fixed inputs and print
	 * per-thread results. Each pool thread builds its own Encrypter.
	 */
	public static void main(String[] args) {
		ExecutorService executorService = Executors.newFixedThreadPool(6);

		SystemFunction systemFunction = new SystemFunction();

		for (int i = 0; i < 6; i++) {
			int n = i;
			executorService.submit(() -> {
				try {
					System.out.println(new StringBuilder("Thread").append(n).append(":")
							.append(systemFunction.aes_encrypt("2013-02-02 23:23:32.32323", "BB", "AA")).toString());
					System.out.println(new StringBuilder("Thread").append(n).append(":")
							.append(systemFunction.aes_decrypt("6ZWoYTF8EGTnnpVGOfOQklZB8bSlUCOGMtoCI8zFwPs=", "BB",
									"AA"))
							.toString());
				} catch (Exception e) {
					System.out.println(new StringBuilder("Thread").append(n).append(":error!").toString());
				}
			});
		}
		// shutdown accepts no new tasks but lets the submitted ones finish. It does not wait for
		// them.
		executorService.shutdown();
	}
}
