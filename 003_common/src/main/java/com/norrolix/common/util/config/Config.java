/*
 * Reads and writes a set of typed, named settings as indented config text. Each Item registers
 * itself under its lowercased name in its owning Config's items map. load walks the text lines
 * with a shared Line cursor and splits each line into name, engine, value and description. It
 * hands the line, or the braced block that follows a header without '=', to Item.set, which parses
 * the text according to the runtime class of the item's current value. Nested Config, Config[] and
 * List values occupy '{' ... '}' blocks found by nextConfigUnion, and nested Configs recurse back
 * into load. toList and Item.get write the same shape back out, format indents it, scalar, array
 * and list values pass through the subclass's encrypt and decrypt, and a per-thread Context flag
 * decides whether '#' starts a comment.
 */
package com.norrolix.common.util.config;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Items constructed with an instance of this class as owner become its settings, and subclasses
 * supply create, encrypt and decrypt.
 */
public abstract class Config implements Serializable
{
    private static final long serialVersionUID = -5801645748023951285L;
    
    /**
     * Keyed by lowercased item name and filled by Item constructors. LinkedHashMap keeps
     * registration order, which is the order toList, toMap and toString write items in.
     */
    public Map<String, Item<?>> items = new LinkedHashMap<String, Item<?>>(128);
    
    /**
     * Static and not final, so changing it changes the indentation step of format for every Config
     * at once.
     */
    public static int TAB_WIDTH = 4;
    
    public static final int DEFAULT_KEY_WIDTH = 50;
    public static final int DEFAULT_VAL_WIDTH = 50;
    
    /**
     * Column widths that Item.format uses to pad the name field and the value field of each
     * written line.
     */
    public int keyWidth = DEFAULT_KEY_WIDTH;
    public int valWidth = DEFAULT_VAL_WIDTH;
    
    public Config()
    {
    }
    
    public Config(int keyWidth, int valWidth)
    {
        this.keyWidth = keyWidth;
        this.valWidth = valWidth;
    }
    
    /**
     * Renders all items as indented text, using the current thread's comment setting.
     */
    public String toString()
    {
        return format(toList());
    }
    
    /**
     * Convenience form that skips unknown item names instead of throwing.
     */
    public Config load(List<String> configLines, int start, int end, Line current, String... excludes)
    {
        return load(configLines, start, end, current, true, excludes);
    }
    
    /**
     * Reads settings from configLines[start..end], beginning at the index after the one held in
     * current, and leaves current on the last line it consumed. A line with '=' is a one-line
     * value, and a line without one is a header whose value is the braced block that follows.
     * Unknown names throw or, when ignoreInvalidItem is set, are skipped together with any block.
     * Excluded names are skipped the same way. Returns this.
     */
    public Config load(List<String> configLines, int start, int end, Line current, boolean ignoreInvalidItem, String... excludes)
    {
        String configLine = null;
        // nextConfigLine pre-increments current and skips blank and comment-only lines, returning
        // null once past end, which ends the loop.
        while (CStringUtil.isNotEmpty((configLine = nextConfigLine(configLines, start, end, current))))
        {
            String[] nevd = splitConfigLine(configLine);
            
            // Lowercased to match the keys Items register under, so names in the text are
            // case-insensitive.
            String name = nevd[0].toLowerCase();
            String value = nevd[2];
            
            Item<?> item = items.get(name);
            if (item == null)
            {
                if (ignoreInvalidItem)
                {
                    if (value == null)
                    {
                        // The unknown header's block is consumed up to its matching '}' so that
                        // its inner lines are not read as top-level items. Whether a block was
                        // actually found is not checked on this path.
                        nextConfigUnion(configLines, new Line(start), new Line(end), current);
                    }
                    continue;
                }
                throw new RuntimeException("invalid config item: " + configLine);
            }
            
            if (contains(excludes, name))
            {
                if (value == null)
                {
                    Line istart = new Line(start);
                    Line iend = new Line(end);
                    
                    // Unlike the unknown-item path, an excluded header whose block never closes is
                    // an error.
                    if (!nextConfigUnion(configLines, istart, iend, current))
                    {
                        throw new RuntimeException("load config error, end of input, name: " + name);
                    }
                }
                continue;
            }
            
            // The engine written on the line (the text inside parentheses, or null) replaces the
            // item's engine, so it is also what get writes back later.
            item.engine = nevd[1];
            
            if (value != null)
            {
                // All three copies hold the index of this line, so Item.set receives a one-line
                // range.
                int istart = current.get();
                int iend = current.get();
                int icurrent = current.get();
                
                try
                {
                    // Stepping current back one makes set's own nextConfigLine land on this same
                    // line.
                    current.decrementAndGet();
                    
                    item.set(configLines, istart, iend, current);
                    
                    item.checkValue();
                    
                    // Restored so that load continues with the line after this one, whatever set
                    // did to the cursor.
                    current.set(icurrent);
                }
                catch (Exception e)
                {
                    // current.get() + 1 reports the position as a one-based line number.
                    throw new RuntimeException("load config error, line: " + (current.get() + 1) + ", name: " + name, e);
                }
            }
            else
            {
                // Header form: nextConfigUnion advances current until the braces balance and
                // leaves iend on the matching '}'. For example, a header at index 3, '{' at 4 and
                // '}' at 7 gives iend 7.
                Line istart = new Line(start);
                Line iend = new Line(end);
                
                int icurrent = current.get();
                if (!nextConfigUnion(configLines, istart, iend, current))
                {
                    throw new RuntimeException("load config error, end of input, name: " + name);
                }
                
                try
                {
                    // Rewinding to icurrent - 1 makes set re-read the header line first, over a
                    // range that ends at the closing brace.
                    current.set(icurrent - 1);
                    
                    item.set(configLines, icurrent, iend.get(), current);
                    
                    item.checkValue();
                    
                    // Jumping to the closing brace makes load resume on the line after the block.
                    current.set(iend.get());
                }
                catch (Exception e)
                {
                    throw new RuntimeException("load config error, line: " + (current.get() + 1) + ", name: " + name, e);
                }
            }
        }
        
        return this;
    }
    
    /**
     * Serializes the items in registration order and skips names that match excludes. The excludes
     * are also passed down to nested Configs.
     */
    public List<String> toList(String... excludes)
    {
        List<String> configLines = new ArrayList<String>(16);
        
        String group = null;
        for (Item<?> item : items.values())
        {
            if (contains(excludes, item.name))
            {
                continue;
            }
            
            String curGroup = item.group;
            // A '#group' line is written each time the group changes to a non-empty value. A
            // change to a null or empty group writes nothing but still updates the tracked group.
            // Read back with comments on, such a line is comment-only and is skipped.
            if (!CStringUtil.equals(curGroup, group))
            {
                if (CStringUtil.isNotEmpty(curGroup))
                {
                    configLines.add("#" + curGroup);
                }
                group = curGroup;
            }
            
            configLines.addAll(item.get(excludes));
        }
        
        return configLines;
    }
    
    /**
     * Maps each non-excluded item's serialized lines to the item's name as declared (not
     * lowercased), in registration order.
     */
    public Map<String, List<String>> toMap(String... excludes)
    {
        Map<String, List<String>> configKV = new LinkedHashMap<String, List<String>>(32);
        for (Item<?> item : items.values())
        {
            if (contains(excludes, item.name))
            {
                continue;
            }
            
            configKV.put(item.name, item.get(excludes));
        }
        
        return configKV;
    }
    
    /**
     * Applies values from a map keyed by item name. Keys are lowercased for lookup, and keys that
     * match excludes as given or that name no item are skipped. Any other value type throws,
     * possibly after earlier entries were already applied.
     */
    public Config reset(Map<String, ?> configMap, String... excludes)
    {
        for (String name : configMap.keySet())
        {
            if (contains(excludes, name))
            {
                continue;
            }
            
            Item<?> item = items.get(name.toLowerCase());
            if (item == null)
            {
                continue;
            }
            
            Object config = configMap.get(name);
            
            if (config instanceof String)
            {
                // A String must be a whole config line such as "port = 80", because set uses only
                // its engine and value parts.
                item.set((String)config);
            }
            else if (config instanceof List<?>)
            {
                @SuppressWarnings("unchecked")
                List<String> configs = (List<String>)config;
                // The range 0..size-1 with the cursor at -1 makes the first read land on index 0.
                item.set(configs, 0, configs.size() - 1, new Line(-1));
            }
            else
            {
                throw new RuntimeException("value object type not support");
            }
        }
        
        return this;
    }
    
    /**
     * Copies matching items from another Config by serializing each one with get and parsing the
     * lines back with set. Values therefore pass through the other side's encrypt and this side's
     * decrypt.
     */
    public Config reset(Config otherConfig, String... excludes)
    {
        boolean hasComment = Context.hasComment();
        try
        {
            // With comments off, no '#desc' is written and a '#' inside a value is not cut off as
            // a comment. The previous flag is restored in finally, even if a parse throws.
            Context.hasComment(false);
            
            for (Item<?> item : items.values())
            {
                if (contains(excludes, item.name))
                {
                    continue;
                }
                
                Item<?> otherItem = otherConfig.items.get(item.name.toLowerCase());
                if (otherItem == null)
                {
                    continue;
                }
                
                // Copied so that this item later writes with the same engine as the source item.
                item.engine = otherItem.engine;
                
                List<String> configs = otherItem.get(excludes);
                item.set(configs, 0, configs.size() - 1, new Line(-1));
            }
            
            return this;
        }
        finally
        {
            Context.hasComment(hasComment);
        }
    }
    
    /**
     * Used by Config[] items. create(false) must return a fresh element to load each inner block
     * into, and create(true) supplies the array passed to List.toArray for the result.
     */
    public abstract Object create(boolean array);
    
    /**
     * Called for each scalar, array and list value written, with the item's engine, which may be
     * null.
     */
    public abstract String encrypt(String value, String engine);
    
    /**
     * Called in set with the value and engine parsed from the line. For a header line without '=',
     * the value passed is null. List elements are passed one line at a time.
     */
    public abstract String decrypt(String value, String engine);
    
    /**
     * Indents nested blocks. Each line that does not start with '#' gets a base of TAB_WIDTH
     * spaces, plus the current nesting indent. With TAB_WIDTH 4, the lines "b", "{", "c=2", "}"
     * become "    b", "    {", "        c=2", "    }".
     */
    public static String format(List<String> configLines)
    {
        StringBuilder sb = new StringBuilder(512);
        
        int indent = 0;
        for (String config : configLines)
        {
            config = CStringUtil.trimToEmpty(config);
            
            // The indent drops before a '}' is printed, so the closing brace lines up with its
            // opening brace.
            if (CStringUtil.equals("}", config))
            {
                indent -= TAB_WIDTH;
            }
            
            if (!config.startsWith("#"))
            {
                sb.append(CStringUtil.format("%"+TAB_WIDTH+"s", ""));
            }
            
            // Skipped at zero, so no zero-width padding format is built.
            if (indent > 0)
            {
                sb.append(CStringUtil.format("%"+indent+"s", ""));
            }
            
            sb.append(CStringUtil.format("%s\n", config));
            
            // The indent rises only after the '{' itself has been printed.
            if (CStringUtil.equals("{", config))
            {
                indent += TAB_WIDTH;
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Advances current by one and returns the stripped line at that index if the index is within
     * [start, end]. Blank lines are skipped by recursion, so a run of n of them costs n nested
     * calls. Past end it returns null, but current has still been incremented, which is why
     * callers position the cursor one before the first line they want to read.
     */
    public static String nextConfigLine(List<String> configLines, int start, int end, Line current)
    {
        int cur = current.incrementAndGet();
        
        if (cur >= start && cur <= end)
        {
            String configLine = pureConfigLine(configLines.get(cur));
            if (CStringUtil.isNotEmpty(configLine))
            {
                return configLine;
            }
            else
            {
                return nextConfigLine(configLines, start, end, current);
            }
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Scans forward from current for a balanced '{' ... '}' block. start becomes the index of the
     * outermost '{' and end becomes its matching '}', where the scan stops with current on that
     * brace. Lines before the first '{' are consumed and ignored. start and end serve as both scan
     * bounds and outputs, so callers pass fresh Line objects. For example, '{' at 5, '{' at 7, '}'
     * at 8 and '}' at 9 gives start 5 and end 9.
     */
    public static boolean nextConfigUnion(List<String> configLines, Line start, Line end, Line current)
    {
        int level = 0;
        
        String nextConfigLine = null;
        while (CStringUtil.isNotEmpty((nextConfigLine = nextConfigLine(configLines, start.get(), end.get(), current))))
        {
            nextConfigLine = pureConfigLine(nextConfigLine);
            
            if (CStringUtil.equals("{", nextConfigLine))
            {
                if (level == 0)
                {
                    start.set(current.get());
                }
                
                level++;
            }
            
            if (CStringUtil.equals("}", nextConfigLine))
            {
                level--;
                if (level == 0)
                {
                    end.set(current.get());
                    break;
                }
            }
        }
        
        // A non-empty line is left only when the loop exits through the break at the matching '}'.
        // Running out of range returns false.
        return !CStringUtil.isEmpty(nextConfigLine);
    }
    
    /**
     * Trims the line and, when comments are on for this thread, cuts it at the first '#'. So "a =
     * 1 # note" becomes "a = 1", a line that starts with '#' becomes empty, and a '#' inside a
     * value also ends the line.
     */
    public static String pureConfigLine(String configLine)
    {
        configLine = CStringUtil.trimToEmpty(configLine);
        
        if (!Context.hasComment())
        {
            return configLine;
        }
        
        int commentStart = configLine.indexOf('#');
        if (commentStart >= 0)
        {
            configLine = configLine.substring(0, commentStart);
            configLine = CStringUtil.trimToEmpty(configLine);
        }
        
        return configLine;
    }
    
    /**
     * Splits on the first '#' and then the first '='. For example, "timeout(aes) = 30 # seconds"
     * gives {"timeout", "aes", "30", "seconds"} and "servers" gives {"servers", null, null, null}.
     * A null value marks a block header, while "a =" gives an empty value and still counts as a
     * one-line value. Any later '=' stays part of the value.
     */
    public static String[] splitConfigLine(String configLine)
    {
        // name, engine, value, desc
        String[] nevd = new String[4];
        
        configLine = CStringUtil.trimToEmpty(configLine);
        
        // With comments off, the description stays null and '#' stays in the value.
        int idx = !Context.hasComment() ? -1 : configLine.indexOf('#');
        if (idx >= 0)
        {
            nevd[3] = CStringUtil.trimToEmpty(configLine.substring(idx + 1));
            configLine = CStringUtil.trimToEmpty(configLine.substring(0, idx));
        }
        
        idx = configLine.indexOf('=');
        if (idx < 0)
        {
            nevd[2] = null;
            
            idx = configLine.indexOf('(');
            if (idx < 0)
            {
                nevd[0] = configLine;
                nevd[1] = null;
            }
            else
            {
                // Once a '(' appears, the name part must end with ')'; for example, "key(aes"
                // throws.
                if (!configLine.endsWith(")"))
                {
                    throw new RuntimeException("invalid name & engine format");
                }
                
                nevd[0] = CStringUtil.trimToEmpty(configLine.substring(0, idx));
                nevd[1] = CStringUtil.trimToEmpty(configLine.substring(idx + 1, configLine.length() - 1));
            }
        }
        else
        {
            nevd[2] = CStringUtil.trimToEmpty(configLine.substring(idx + 1));
            
            configLine = CStringUtil.trimToEmpty(configLine.substring(0, idx));
            
            idx = configLine.indexOf('(');
            if (idx < 0)
            {
                nevd[0] = configLine;
                nevd[1] = null;
            }
            else
            {
                if (!configLine.endsWith(")"))
                {
                    throw new RuntimeException("invalid name & engine format");
                }
                
                nevd[0] = CStringUtil.trimToEmpty(configLine.substring(0, idx));
                nevd[1] = CStringUtil.trimToEmpty(configLine.substring(idx + 1, configLine.length() - 1));
            }
        }
        
        return nevd;
    }
    
    /**
     * Parses "[a, b]" into its comma-separated elements. "[]" or "[ ]" gives an empty array, and
     * text without both brackets throws.
     */
    public static String[] splitValue(String value)
    {
        if (value.startsWith("[") && value.endsWith("]"))
        {
            value = value.substring(1, value.length() - 1);
            value = CStringUtil.trimToEmpty(value);
            if (CStringUtil.isEmpty(value))
            {
                return new String[] { };
            }
            else
            {
                // Every comma splits the text. For example, "[1, 2,3]" gives "1", " 2", "3" before
                // trimToEmpty is applied to the pieces.
                return CStringUtil.trimToEmpty(value.split(","));
            }
        }
        else
        {
            throw new RuntimeException("invalid array format");
        }
    }
    
    /**
     * Tests dest against each exclude pattern with CStringUtil.match. A null or empty exclude list
     * matches nothing. load passes lowercased names, toList, toMap and reset(Config) pass declared
     * names, and reset(Map) passes raw map keys.
     */
    public static boolean contains(String[] sources, String dest)
    {
        if (sources == null || sources.length == 0)
        {
            return false;
        }
        
        for (String source : sources)
        {
            if (CStringUtil.match(dest, source))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * One named setting of type T. It holds its value, validation limits and engine, belongs to
     * the Config in config, and converts between config lines and its value through set and get.
     */
    public static class Item<T> implements Serializable
    {
        private static final long serialVersionUID = 8048159695357326482L;
        
        /**
         * Used only by Config[] items: set calls its create to build each element and the result
         * array.
         */
        public Config constructor;
        public Config config;
        
        public String group;
        public String name;
        
        public String desc;
        
        /**
         * The runtime class of this value selects the parsing branch in set, which is why the
         * constructor rejects null. Scalars and arrays are replaced whole, while a nested Config
         * is loaded in place.
         */
        public volatile T value;
        /**
         * minValue and maxValue are compared as Double.valueOf of their text, so a value whose
         * text is not numeric makes checkValue throw NumberFormatException.
         */
        public T minValue;
        public T maxValue;
        /**
         * When non-null, each scalar value's text must equal the text of one entry, so an empty
         * array rejects every scalar value.
         */
        public T[] canValues;
        public boolean nullable;
        /**
         * Passed to encrypt and decrypt and written as "name(engine)". load overwrites it with the
         * engine found on the line.
         */
        public String engine;
        
        public Integer iinfo;
        public String sinfo;
        
        public Item()
        {
        }
        
        /**
         * Nullable item with no limits, no allowed values and no engine.
         */
        public Item(Config owner, String group, String name, T value, String desc)
        {
            this(owner, group, name, value, null, null, null, true, null, desc);
        }
        
        public Item(Config owner, String group, String name, T value, T minValue, T maxValue, T[] canValues, boolean nullable, String desc)
        {
            this(owner, group, name, value, minValue, maxValue, canValues, nullable, null, desc);
        }
        
        public Item(Config owner, String group, String name, T value, T minValue, T maxValue, T[] canValues, boolean nullable, String engine, String desc)
        {
            this(owner, group, name, value, minValue, maxValue, canValues, nullable, engine, null, null, null, desc);
        }
        
        public Item(Config owner, String group, String name, T value, T minValue, T maxValue, T[] canValues, boolean nullable, String engine, Config constructor, String desc)
        {
            this(owner, group, name, value, minValue, maxValue, canValues, nullable, engine, constructor, null, null, desc);
        }
        
        /**
         * Validates the value, records the fields, checks the initial value and then registers the
         * item with its owner.
         */
        public Item(Config owner, String group, String name, T value, T minValue, T maxValue, T[] canValues, boolean nullable, String engine,
                Config constructor, Integer iinfo, String sinfo, String desc)
        {
            if (value == null)
            {
                throw new RuntimeException("item value can not be null");
            }
            
            // A Config[] value needs at least one element or a constructor. Element 0 takes
            // precedence as the prototype, and for other value types the constructor argument is
            // ignored.
            if (value instanceof Config[])
            {
                if (((Config[])value).length == 0 && constructor == null)
                {
                    throw new RuntimeException("array item should has an element");
                }
                
                if (((Config[])value).length != 0)
                {
                    this.constructor = ((Config[])value)[0];
                }
                else
                {
                    this.constructor = constructor;
                }
            }
            
            this.config = owner;
            
            this.group = group;
            this.name = name;
            
            this.desc = desc;
            
            this.value = value;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.canValues = canValues;
            this.nullable = nullable;
            this.engine = engine;
            
            this.iinfo = iinfo;
            this.sinfo = sinfo;
            
            // Validation runs before registration, so an item whose initial value fails checkValue
            // throws and is never added to the owner.
            this.checkValue();
            
            // A second item with the same lowercased name replaces the first in the map but keeps
            // the first one's position in iteration order.
            this.config.items.put(this.name.toLowerCase(), this);
        }
        
        /**
         * Assigns every field from item, including config and constructor. Values and arrays
         * become shared references, and the owner's items map is neither updated nor rechecked.
         */
        public void reset(Item<T> item)
        {
            this.constructor = item.constructor;
            this.config = item.config;
            
            this.group = item.group;
            this.name = item.name;
            
            this.desc = item.desc;
            
            this.value = item.value;
            this.minValue = item.minValue;
            this.maxValue = item.maxValue;
            this.canValues = item.canValues;
            this.nullable = item.nullable;
            this.engine = item.engine;
            
            this.iinfo = item.iinfo;
            this.sinfo = item.sinfo;
        }
        
        public String toString()
        {
            return Config.format(get());
        }
        
        /**
         * Parses value as if it had been read from the line "name=value". A null value becomes
         * empty, which gives the type's empty default, such as false, 0, an empty array or "".
         */
        public void setValueFromString(String value)
        {
            boolean hasComment = Context.hasComment();
            
            // Comments are turned off so that a '#' in the value is kept. The previous flag is
            // restored in finally, even when parsing throws.
            Context.hasComment(false);
            
            try
            {
                List<String> configLines = new ArrayList<String>();
                
                configLines.add(this.name + "=" + (value == null ? "" : value));
                
                this.set(configLines, 0, 0, new Line(-1));
            }
            finally
            {
                Context.hasComment(hasComment);
            }
        }
        
        public String getValueAsString()
        {
            return value == null ? "" : String.valueOf(value);
        }
        
        /**
         * Parses a single full config line such as "port = 80". Only its engine and value parts
         * are used.
         */
        public void set(String configLine)
        {
            List<String> configLines = new ArrayList<String>();
            configLines.add(configLine);
            set(configLines, 0, 0, new Line(-1));
        }
        
        /**
         * Reads the next line after current within [start, end], decrypts its value with the
         * engine written on that line, and sets this.value by parsing the text according to the
         * current value's runtime class. Scalars and arrays use only that one line. Config,
         * Config[] and List values also consume the braced block after it and, on success, leave
         * current on its closing '}'. An empty value gives the type's default, and malformed
         * numbers or arrays throw.
         */
        @SuppressWarnings("unchecked")
        public void set(List<String> configLines, int start, int end, Line current)
        {
            String configLine = nextConfigLine(configLines, start, end, current);
            String[] nevd = splitConfigLine(configLine);
            String value = this.config.decrypt(nevd[2], nevd[1]);
            
            Class<?> clazz = this.value.getClass();
            
            if (clazz == Boolean.class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new Boolean(false);
                }
                else
                {
                    // "true" in any case or exactly "1" gives true. Anything else, such as "yes",
                    // gives false.
                    this.value = (T)new Boolean(CStringUtil.equalsIgnoreCase(value, "true") || CStringUtil.equals(value, "1"));
                }
            }
            else if (clazz == boolean[].class)
            {
                // Array elements use Boolean.valueOf, which accepts only "true" ignoring case, so
                // "[1, true]" parses to {false, true}, unlike the scalar rule.
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new boolean[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new boolean[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((boolean[])this.value)[i] = Boolean.valueOf(CStringUtil.isEmpty(value) ? "false" : value);
                    }
                }
            }
            else if (clazz == Boolean[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new Boolean[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new Boolean[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((Boolean[])this.value)[i] = Boolean.valueOf(CStringUtil.isEmpty(value) ? "false" : value);
                    }
                }
            }
            else if (clazz == Byte.class)
            {
                // Blank text parses as zero. Otherwise Byte.valueOf throws NumberFormatException
                // on non-numeric or out-of-range text such as "300". The Short, Integer, Long,
                // Float and Double branches below follow the same pattern.
                this.value = (T)Byte.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
            }
            else if (clazz == byte[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new byte[0];
                }
                else
                {
                    // Array text must be bracketed, for example "[1, 2]". An empty element, such
                    // as the middle one in "[1,,2]", becomes 0.
                    String[] values = splitValue(value);
                    this.value = (T)new byte[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((byte[])this.value)[i] = Byte.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == Byte[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new Byte[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new Byte[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((Byte[])this.value)[i] = Byte.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == Short.class)
            {
                this.value = (T)Short.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
            }
            else if (clazz == short[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new short[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new short[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((short[])this.value)[i] = Short.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == Short[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new Short[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new Short[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((Short[])this.value)[i] = Short.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == Integer.class)
            {
                this.value = (T)Integer.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
            }
            else if (clazz == int[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new int[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new int[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((int[])this.value)[i] = Integer.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == Integer[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new Integer[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new Integer[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((Integer[])this.value)[i] = Integer.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == Long.class)
            {
                this.value = (T)Long.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
            }
            else if (clazz == long[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new long[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new long[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((long[])this.value)[i] = Long.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == Long[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new Long[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new Long[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((Long[])this.value)[i] = Long.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == Float.class)
            {
                this.value = (T)Float.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
            }
            else if (clazz == float[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new float[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new float[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((float[])this.value)[i] = Float.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == Float[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new Float[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new Float[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((Float[])this.value)[i] = Float.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == Double.class)
            {
                this.value = (T)Double.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
            }
            else if (clazz == double[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new double[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new double[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((double[])this.value)[i] = Double.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == Double[].class)
            {
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new Double[0];
                }
                else
                {
                    String[] values = splitValue(value);
                    this.value = (T)new Double[values.length];
                    
                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];
                        ((Double[])this.value)[i] = Double.valueOf(CStringUtil.isEmpty(value) ? "0" : value);
                    }
                }
            }
            else if (clazz == String.class)
            {
                this.value = (T)CStringUtil.trimToEmpty(value);
            }
            else if (clazz == String[].class)
            {
                // A non-empty value must be bracketed or splitValue throws.
                if (CStringUtil.isEmpty(value))
                {
                    this.value = (T)new String[0];
                }
                else
                {
                    this.value = (T)splitValue(value);
                }
            }
            else if (this.value instanceof Config)
            {
                // The search for the nested block starts on the line after the header just read.
                Line istart = new Line(current.get() + 1);
                Line iend = new Line(end);
                
                if (nextConfigUnion(configLines, istart, iend, current))
                {
                    // The cursor is placed on the '{' and the range stops before the '}', so load
                    // reads only the lines inside. If no block is found, the existing nested
                    // Config is kept unchanged.
                    current.set(istart.get());
                    
                    ((Config)this.value).load(configLines, istart.get() + 1, iend.get() - 1, current);
                }
            }
            else if (this.value instanceof Config[])
            {
                // The outer braces hold one inner '{ }' block per element. For example, header,
                // '{', '{', 'a=1', '}', '{', 'a=2', '}', '}' yields two elements.
                List<Config> commandList = new ArrayList<Config>();
                Line istart = new Line(current.get() + 1);
                Line iend = new Line(end);
                
                if (nextConfigUnion(configLines, istart, iend, current))
                {
                    current.set(istart.get());
                    
                    // Narrows the range to the lines inside the outer braces.
                    istart.incrementAndGet();
                    iend.decrementAndGet();
                    
                    // lend remembers the last inner index so each pass can restore iend, which
                    // nextConfigUnion overwrites with each element's closing brace.
                    int lend = iend.get();
                    while (nextConfigUnion(configLines, istart, iend, current))
                    {
                        Config config = (Config)this.constructor.create(false);
                        
                        // Each element is loaded from just inside its own braces.
                        current.set(istart.get());
                        
                        config.load(configLines, istart.get() + 1, iend.get() - 1, current);
                        
                        commandList.add(config);
                        
                        // The scan resumes on the line after the element's '}'.
                        current.set(iend.get());
                        int istartV = iend.get() + 1;
                        istart.set(istartV);
                        iend.set(lend);
                    }
                    
                    // The value is replaced only when the outer block was found. With no inner
                    // blocks the result is an empty array.
                    this.value = (T)commandList.toArray((Config[])this.constructor.create(true));
                }
            }
            else if (this.value instanceof List<?>)
            {
                // The search begins from the header line that was just read, and each non-blank
                // line inside the braces becomes one element, decrypted with the header's engine.
                Line istart = new Line(start);
                Line iend = new Line(end);
                
                if (nextConfigUnion(configLines, istart, iend, current))
                {
                    current.set(istart.get());
                    
                    start = istart.incrementAndGet();
                    end = iend.decrementAndGet();
                    
                    List<String> commandList = new ArrayList<String>();
                    
                    while (CStringUtil.isNotEmpty((configLine = nextConfigLine(configLines, start, end, current))))
                    {
                        commandList.add(this.config.decrypt(configLine, nevd[1]));
                    }
                    
                    this.value = (T)commandList;
                }
            }
            else
            {
                throw new RuntimeException("invalid value type, this methord should override by subclass");
            }
        }
        
        /**
         * Serializes this item into lines that set can parse back: "name = value" for scalars and
         * arrays, or a header followed by a braced block for Config, Config[] and List values.
         * Excludes are passed on to nested Configs.
         */
        public List<String> get(String... excludes)
        {
            List<String> configLines = new ArrayList<String>();
            
            if (this.value == null)
            {
                // A null value is written as the encryption of an empty string.
                String value = this.config.encrypt("", engine);
                configLines.add(format(this.name, engine, value, this.desc));
            }
            else if (this.value instanceof Config)
            {
                // The header has no '=', which is what makes load treat the following braces as
                // this item's block.
                configLines.add(format(this.name, engine, this.desc));
                configLines.add("{");
                
                Config config = (Config)this.value;
                configLines.addAll(config.toList(excludes));
                
                configLines.add("}");
            }
            else if (this.value instanceof Config[])
            {
                configLines.add(format(this.name, engine, this.desc));
                configLines.add("{");
                
                for (Config config : (Config[])this.value)
                {
                    // Each element gets its own inner braces, matching the per-element blocks that
                    // set expects.
                    configLines.add("{");
                    
                    configLines.addAll(config.toList(excludes));
                    
                    configLines.add("}");
                }
                
                configLines.add("}");
            }
            else if (this.value.getClass().isArray())
            {
                // This check comes after Config[], which is also an array. Primitive elements are
                // boxed into an Object[] and rendered as one string by CStringUtil.toString before
                // encryption.
                int len = arrayLength(this.value);
                Object[] objs = new Object[len];
                
                for (int i = 0; i < len; i++)
                {
                    objs[i] = arrayGet(this.value, i);
                }
                
                String value = this.config.encrypt(CStringUtil.toString(objs), engine);
                configLines.add(format(this.name, engine, value, this.desc));
            }
            else if (this.value instanceof List<?>)
            {
                configLines.add(format(this.name, engine, this.desc));
                configLines.add("{");
                
                for (Object cmd : ((List<?>)this.value))
                {
                    // Each list element is written on its own line inside the braces and encrypted
                    // separately.
                    configLines.add(this.config.encrypt(cmd.toString(), engine));
                }
                
                configLines.add("}");
            }
            else
            {
                // Scalars are written as their toString; for example, Boolean true is written as
                // "true", which set parses back.
                String value = this.config.encrypt(this.value.toString(), engine);
                configLines.add(format(this.name, engine, value, this.desc));
            }
            
            return configLines;
        }
        
        /**
         * Gets the length of any array without reflection by trying Object[] and then each
         * primitive array type. A null or a non-array gives 0.
         */
        protected int arrayLength(Object array)
        {
            if (array == null)
            {
                return 0;
            }
            else if (array instanceof Object[])
            {
                return ((Object[])array).length;
            }
            else if (array instanceof boolean[])
            {
                return ((boolean[])array).length;
            }
            else if (array instanceof char[])
            {
                return ((char[])array).length;
            }
            else if (array instanceof byte[])
            {
                return ((byte[])array).length;
            }
            else if (array instanceof short[])
            {
                return ((short[])array).length;
            }
            else if (array instanceof int[])
            {
                return ((int[])array).length;
            }
            else if (array instanceof long[])
            {
                return ((long[])array).length;
            }
            else if (array instanceof float[])
            {
                return ((float[])array).length;
            }
            else if (array instanceof double[])
            {
                return ((double[])array).length;
            }
            else
            {
                return 0;
            }
        }
        
        /**
         * Reads the element at index from such an array, boxing primitives, so int[]{7} at 0 gives
         * Integer 7. A null or a non-array gives null, and a bad index throws
         * ArrayIndexOutOfBoundsException.
         */
        protected Object arrayGet(Object array, int index)
        {
            if (array == null)
            {
                return null;
            }
            else if (array instanceof Object[])
            {
                return ((Object[])array)[index];
            }
            else if (array instanceof boolean[])
            {
                return ((boolean[])array)[index];
            }
            else if (array instanceof char[])
            {
                return ((char[])array)[index];
            }
            else if (array instanceof byte[])
            {
                return ((byte[])array)[index];
            }
            else if (array instanceof short[])
            {
                return ((short[])array)[index];
            }
            else if (array instanceof int[])
            {
                return ((int[])array)[index];
            }
            else if (array instanceof long[])
            {
                return ((long[])array)[index];
            }
            else if (array instanceof float[])
            {
                return ((float[])array)[index];
            }
            else if (array instanceof double[])
            {
                return ((double[])array)[index];
            }
            else
            {
                return null;
            }
        }
        
        /**
         * Builds a block header line from this item's own name and engine and the given desc.
         * name(engine) is padded to keyWidth, followed by two spaces and an empty field padded to
         * valWidth, and "#desc" is appended only when comments are on. The line contains no '='.
         */
        protected String format(String name, String engine, String desc)
        {
            String nameEngine = this.name;
            if (CStringUtil.isNotEmpty(this.engine))
            {
                nameEngine += "(" + this.engine + ")";
            }
            
            if (Context.hasComment())
            {
                return CStringUtil.format("%-" + this.config.keyWidth + "s  %-" + this.config.valWidth + "s#%s", nameEngine, "", desc);
            }
            else
            {
                return CStringUtil.format("%-" + this.config.keyWidth + "s  %-" + this.config.valWidth + "s", nameEngine, "");
            }
        }
        
        /**
         * Builds a value line from this item's name, engine and desc, taking only value from the
         * arguments. For example, with keyWidth 10 and valWidth 5, name "port", no engine, value
         * "80" and desc "tcp" give "port      = 80   #tcp".
         */
        protected String format(String name, String engine, String value, String desc)
        {
            String nameEngine = this.name;
            if (CStringUtil.isNotEmpty(this.engine))
            {
                nameEngine += "(" + this.engine + ")";
            }
            
            if (Context.hasComment())
            {
                return CStringUtil.format("%-" + this.config.keyWidth + "s= %-" + this.config.valWidth + "s#%s", nameEngine, value, this.desc);
            }
            else
            {
                return CStringUtil.format("%-" + this.config.keyWidth + "s= %-" + this.config.valWidth + "s", nameEngine, value);
            }
        }
        
        public void checkValue()
        {
            checkValue(this.value);
        }
        
        /**
         * Checks the value against nullable, minValue, maxValue and canValues, throwing on the
         * first failure. Arrays are checked element by element, so an empty array passes. For
         * other values, an empty toString counts as null.
         */
        public void checkValue(Object value)
        {
            if (value == null)
            {
                if (this.nullable)
                {
                    return;
                }
                else
                {
                    throw new RuntimeException("check value nullable fail");
                }
            }
            
            if (value.getClass().isArray())
            {
                int len = arrayLength(value);
                for (int i = 0; i < len; i++)
                {
                    checkValue(arrayGet(value, i));
                }
            }
            else
            {
                if (CStringUtil.isEmpty(value.toString()) && !this.nullable)
                {
                    throw new RuntimeException("check value nullable fail");
                }
                
                // Values are compared as doubles of their text. For example, Long 11 against
                // maxValue 10 gives 11.0 > 10.0 and fails the max check.
                if (this.minValue != null && Double.valueOf(value.toString()) < Double.valueOf(this.minValue.toString()))
                {
                    throw new RuntimeException("check value min fail");
                }
                
                if (this.maxValue != null && Double.valueOf(value.toString()) > Double.valueOf(this.maxValue.toString()))
                {
                    throw new RuntimeException("check value max fail");
                }
                
                // The value passes only if its text equals the text of one allowed value.
                if (this.canValues != null)
                {
                    for (T tval : this.canValues)
                    {
                        if (CStringUtil.equals(tval.toString(), value.toString()))
                        {
                            return;
                        }
                    }
                    
                    throw new RuntimeException("check value can fail");
                }
            }
        }
    }
    
    /**
     * Mutable int cursor passed by reference, so callees advance the read position that their
     * callers see. It holds the index of the last line consumed.
     */
    public static final class Line implements Serializable
    {
        private static final long serialVersionUID = -4235333316940138698L;
        
        private int line;
        
        public Line()
        {
        }
        
        public Line(int line)
        {
            this.line = line;
        }
        
        public int get()
        {
            return line;
        }
        
        public void set(int line)
        {
            this.line = line;
        }
        
        public int incrementAndGet()
        {
            return ++this.line;
        }
        
        public int decrementAndGet()
        {
            return --this.line;
        }
    }
    
    /**
     * Per-thread comment switch. When it is on, which is also the default when no Context exists,
     * '#' starts a comment on read and descriptions are written on output.
     */
    public static final class Context
    {
        /**
         * Per-thread, so one thread turning comments off during a copy does not change parsing in
         * other threads.
         */
        private static ThreadLocal<Context> contextHolder = new ThreadLocal<Context>();
        
        private boolean hasComment = true;
        
        public static boolean hasComment()
        {
            Context context = contextHolder.get();
            return context == null ? true : context.hasComment;
        }
        
        /**
         * Creates this thread's Context on first use. Callers in this class save the old flag and
         * restore it in finally rather than calling clear.
         */
        public static void hasComment(boolean value)
        {
            Context context = contextHolder.get();
            if (context == null)
            {
                context = new Context();
                contextHolder.set(context);
            }
            context.hasComment = value;
        }
        
        /**
         * Removes this thread's Context, which returns the flag to its default of true.
         */
        public static void clear()
        {
            contextHolder.remove();
        }
    }
}
