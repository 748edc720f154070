/*
 * Holds a set of named, grouped configuration items and moves their values between typed Java
 * objects and a text form of "name = value # description" lines. Each Item adds itself to its
 * owner's map when it is constructed, so a subclass declares its settings as fields, and the map's
 * insertion order fixes the output order. load and reset pass strings to Item.setValueFromString,
 * which parses by the runtime class of the item's default value and rolls back when a bound or
 * allowed-value check fails. toString and save write the current values in a layout that load can
 * read back.
 */
package com.norrolix.common.util;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for configuration holders. Subclasses add Item fields, and their initializers run after
 * this class's constructor, by which time the item map already exists.
 */
public class CommonConfig implements Serializable
{
	private static final long serialVersionUID = -6469699791098045386L;
	
	/**
	 * Output pattern for one item, taking the name, the value text and the description in that
	 * order. A replacement passed to the constructor must accept the same three arguments, and
	 * must keep the '=' and '#' markers if saved text is to be loaded again.
	 */
	private String format = "    %-40s= %-40s#%s\n";
	
	public CommonConfig()
	{
	}
	
	public CommonConfig(String format)
	{
		this.format = format;
	}

	/**
	 * Keyed by the item name exactly as given to the Item constructor. A second item with the same
	 * name replaces the first but keeps the first one's position in the order.
	 */
	private final Map<String, Item<?>> items = new LinkedHashMap<String, Item<?>>(128);
	
	public void load(String path, String encoding) throws IOException
	{
		// Counts every physical line, including blank and skipped ones, so the number in an error
		// message matches the file.
		int line = 0;
		List<String> configLines = FileUtil.readLines(new File(path), encoding);
		for(String configLine : configLines)
		{
			line ++;
			
			configLine = StringUtil.trimToEmpty(configLine);
			
			// Anything after the first '#' is dropped, so a value cannot contain '#'; the
			// description that toString writes is removed this way.
			int commentStart = configLine.indexOf('#');
			if(commentStart >= 0)
			{
				configLine = configLine.substring(0, commentStart);
				configLine = StringUtil.trimToEmpty(configLine);
			}
			
			int eq = configLine.indexOf('=');
			// Lines with no '=', with a leading '=' (no name) or with a trailing '=' (no value)
			// are skipped, so "port =" leaves the current value unchanged instead of clearing it.
			if(eq <= 0 || eq == configLine.length()-1)
			{
				continue;
			}

			// The name is split at the first '=' and lower-cased before lookup, so only items
			// registered with lower-case names can be set from a file. Unknown names are ignored.
			String name = StringUtil.trimToEmpty(configLine.substring(0, eq)).toLowerCase();
			Item<?> item = items.get(name);
			if(item == null)
			{
				continue;
			}
			
			String value = StringUtil.trimToEmpty(configLine.substring(eq+1, configLine.length()));
			try
			{
				item.setValueFromString(value);
			}catch(Exception e)
			{
				// A parse or range failure stops the whole load, and items set from earlier lines
				// keep their new values.
				throw new RuntimeException("load config error, line: " + line + ", name: " + name, e);
			}
		}
	}
	
	/**
	 * Unlike load, keys are matched exactly without lower-casing, and an empty string is passed on
	 * for the item to handle.
	 */
	public void reset(Map<String, String> configMap)
	{
		for(String name : configMap.keySet())
		{
			Item<?> item = items.get(name);
			if(item == null)
			{
				continue;
			}
			
			try
			{
				item.setValueFromString(configMap.get(name));
			}catch(Exception e)
			{
				throw new RuntimeException("reset config error, name: " + name, e);
			}
		}
	}
	
	public void save(String path, String encoding) throws IOException
	{
		// Overwrites the file with the same text that toString produces.
		FileUtil.writeText(new File(path), this.toString(), encoding);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(512);
		Formatter formatter = new Formatter(sb);
		String group = null;
		for(Item<?> item : items.values())
		{
			String curGroup = item.group;
			// A header is written whenever an item's group differs from the previous item's, so
			// items of one group declared apart get two headers. Headers start with '#', and load
			// skips them.
			if(!StringUtil.equals(curGroup, group))
			{
				formatter.format("\n#%s\n", curGroup);
				group = curGroup;
			}
			// Array values come out as, for example, [60000, 0, 0], which is the bracketed form
			// toArray expects, so a saved file reloads into the same arrays.
			formatter.format(format, item.name, item.getValueAsString(), item.desc);
		}
		MiscUtil.close(formatter);
		return sb.toString();
	}
	
	/**
	 * One setting. Callers read its public value directly, while the private bounds and allowed
	 * values limit what setValueFromString accepts.
	 */
	public static final class Item<T> implements Serializable
	{
		private static final long serialVersionUID = 6959636204718534396L;
		
		public CommonConfig owner;
		public String group;
		public String name;
		public String desc;
		/**
		 * Volatile, so a value replaced by load or reset is seen by other threads that read it
		 * without locking.
		 */
		public volatile T value;
		
		private T minValue;
		private T maxValue;
		private T[] canValues;
		
		private boolean nullable;
		
		/**
		 * Cached on the first parse. It is transient, so after deserialization it is taken again
		 * from the current value.
		 */
		private transient Class<?> valueClass;
		
		public Item(CommonConfig owner, String group, String name, T value, String desc)
		{
			this(owner, group, name, value, null, null, null, true, desc);
		}
		
		public Item(CommonConfig owner, String group, String name, T value, 
				T minValue, T maxValue, T[] canValues, boolean nullable, String desc)
		{
			// A non-null default is required because its runtime class later picks the parser.
			if(value == null)
			{
				throw new RuntimeException("item default value can not be null");
			}
			
			this.owner = owner;
			this.group = group;
			this.name = name;
			this.desc = desc;
			this.value = value;
			
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.canValues = canValues;
			
			this.nullable = nullable;
			
			// Registration happens during construction, so creating an Item is enough to make it
			// loadable and printable.
			this.owner.items.put(this.name, this);
		}

		@SuppressWarnings("unchecked")
		public void setValueFromString(String value)
		{
			// The target type comes from the value held when the item is first set, not from T, so
			// a default of 100 makes this item parse as Integer.
			if(this.valueClass == null)
			{
				this.valueClass = this.value.getClass();
			}
			Class<?> clazz = this.valueClass;
			T oldValue = this.value;
			
			// Empty input is rejected unless the item is nullable. When it is accepted, scalars
			// fall back to false or 0, arrays become null, and a String item stores the input as
			// given.
			if(StringUtil.isEmpty(value) && !nullable)
			{
				throw new RuntimeException();
			}

			if(clazz == Boolean.class)
			{
				this.value = (T) Boolean.valueOf(StringUtil.isEmpty(value) ? "false" : value);
			}else if(clazz == boolean[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
					// Each element is parsed in turn, and an empty element becomes false here, or
					// 0 in the numeric branches.
					String[] values = toArray(value);
					this.value = (T) new boolean[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((boolean[])this.value)[i] = Boolean.valueOf(StringUtil.isEmpty(value) ? "false" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Boolean[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
					String[] values = toArray(value);
					this.value = (T) new Boolean[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((Boolean[])this.value)[i] = Boolean.valueOf(StringUtil.isEmpty(value) ? "false" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Byte.class)
			{
				this.value = (T) Byte.valueOf(StringUtil.isEmpty(value) ? "0" : value);
			}else if(clazz == byte[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
					String[] values = toArray(value);
					this.value = (T) new byte[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((byte[])this.value)[i] = Byte.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Byte[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
						String[] values = toArray(value);
					this.value = (T) new Byte[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((Byte[])this.value)[i] = Byte.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Short.class)
			{
				this.value = (T) Short.valueOf(StringUtil.isEmpty(value) ? "0" : value);
			}else if(clazz == short[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
					String[] values = toArray(value);
					this.value = (T) new short[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((short[])this.value)[i] = Short.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Short[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
						String[] values = toArray(value);
					this.value = (T) new Short[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((Short[])this.value)[i] = Short.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Integer.class)
			{
				// With a default of 100 and the input "250", Integer.valueOf gives 250; an empty
				// input on a nullable item gives 0.
				this.value = (T) Integer.valueOf(StringUtil.isEmpty(value) ? "0" : value);
			}else if(clazz == int[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
					String[] values = toArray(value);
					this.value = (T) new int[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((int[])this.value)[i] = Integer.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Integer[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
						String[] values = toArray(value);
					this.value = (T) new Integer[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((Integer[])this.value)[i] = Integer.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Long.class)
			{
				this.value = (T) Long.valueOf(StringUtil.isEmpty(value) ? "0" : value);
			}else if(clazz == long[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
						String[] values = toArray(value);
					this.value = (T) new long[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((long[])this.value)[i] = Long.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Long[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
						String[] values = toArray(value);
					this.value = (T) new Long[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((Long[])this.value)[i] = Long.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Float.class)
			{
				this.value = (T) Float.valueOf(StringUtil.isEmpty(value) ? "0" : value);
			}else if(clazz == float[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
					String[] values = toArray(value);
					this.value = (T) new float[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((float[])this.value)[i] = Float.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Float[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
						String[] values = toArray(value);
					this.value = (T) new Float[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((Float[])this.value)[i] = Float.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Double.class)
			{
				this.value = (T) Double.valueOf(StringUtil.isEmpty(value) ? "0" : value);
			}else if(clazz == double[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
					String[] values = toArray(value);
					this.value = (T) new double[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((double[])this.value)[i] = Double.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == Double[].class)
			{
				if(!StringUtil.isEmpty(value))
				{
						String[] values = toArray(value);
					this.value = (T) new Double[values.length];
					for(int i = 0; i < values.length; i++)
					{
						value = values[i];
						((Double[])this.value)[i] = Double.valueOf(StringUtil.isEmpty(value) ? "0" : value);
					}
				}else
				{
					this.value = null;
				}
			}else if(clazz == String.class)
			{
				this.value = (T) value;
			}else if(clazz == String[].class)
			{
				if(StringUtil.isEmpty(value))
				{
					this.value = null;
				}else
				{
						this.value = (T) toArray(value);
				}
			}
			
			// Bounds and allowed values are checked only after the new value has been stored, and a
			// rejected input puts the previous value back.
			try
			{
				if(value != null)
				{
					if(value.getClass().isArray())
					{
						int len = Array.getLength((Object) value);
						for(int i = 0; i < len; i ++)
						{
							checkValue(Array.get(value, i).toString());
						}
					}else
					{
						checkValue(value);
					}
				}
			}catch(RuntimeException e)
			{
				this.value = oldValue;
				throw e;
			}
		}
		
		/**
		 * Bounds are compared as doubles built from their toString forms, so with minValue 1 and
		 * maxValue 10 the input "11" fails because 11.0 > 10.0. Allowed values are matched by
		 * exact string equality, so "1.0" does not match an allowed 1.
		 */
		private void checkValue(String value)
		{
			if(this.minValue != null && Double.valueOf(value) < Double.valueOf(this.minValue.toString()))
			{
				throw new RuntimeException();
			}
			if(this.maxValue != null && Double.valueOf(value) > Double.valueOf(this.maxValue.toString()))
			{
				throw new RuntimeException();
			}
			if(this.canValues != null)
			{
				// the value must match one of the allowed values
				boolean found = false;
				for(T tval : this.canValues)
				{
					if(tval.toString().equals(value))
					{
						found = true;
						break;
					}
				}
				if(!found)
				{
					throw new RuntimeException();
				}
			}
		}
		
		/**
		 * The whole input must be wrapped in square brackets, as getValueAsString writes it;
		 * otherwise this throws. The inner text is split on commas and passed through
		 * StringUtil.trimToEmpty.
		 */
		private String[] toArray(String value) {
			if(value.startsWith("[") && value.endsWith("]")) {
				return StringUtil.trimToEmpty(value.substring(1, value.length() - 1).split(","));
			}else {
				throw new RuntimeException();
			}
		}
		
		/**
		 * Primitive arrays are boxed element by element into an Object[] so one Arrays.toString
		 * call handles every array type. A null value yields null.
		 */
		public String getValueAsString()
		{
			if(value != null && value.getClass().isArray())
			{
				int len = Array.getLength(value);
				Object[] objs = new Object[len];
				for(int i = 0; i < len; i ++)
				{
					objs[i] = Array.get(value, i);
				}
				return Arrays.toString(objs);
			}else
			{
				return value != null ? value.toString() : null;
			}
		}

		@Override
		public String toString()
		{
			return name + "=" + getValueAsString();
		}
	}
	
	/**
	 * Prints the default contents of SimpleConfig in the save format.
	 */
	public static void main(String[] args) throws IOException
	{
		SimpleConfig config = new SimpleConfig();
		System.out.println(config.toString());
	}
}
