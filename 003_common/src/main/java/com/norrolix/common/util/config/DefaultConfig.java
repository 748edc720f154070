package com.norrolix.common.util.config;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;

import java.lang.reflect.Array;

/**
 * Config whose subclasses only declare their items: create makes another instance (or an empty
 * array) of the runtime class through its no-argument constructor, and a value whose item names
 * the engine "aes" is kept encrypted (StringUtil.encrypt) in the text.
 */
public class DefaultConfig extends Config
{
    private static final long serialVersionUID = 1L;

    public static final String ENGINE_AES = "aes";

    @Override
    public Object create(boolean array)
    {
        // The array is zero-length and of the runtime class, so a subclass gets its own array
        // type.
        return array ? Array.newInstance(getClass(), 0) : ReflectUtil.newInstance(getClass());
    }

    @Override
    public String encrypt(String value, String engine)
    {
        // Empty values, and items with no engine, pass through unchanged.
        return CStringUtil.isEmpty(value) || !isEncrypted(engine) ? value : StringUtil.encrypt(value);
    }

    @Override
    public String decrypt(String value, String engine)
    {
        return CStringUtil.isEmpty(value) || !isEncrypted(engine) ? value : StringUtil.decrypt(value);
    }

    private static boolean isEncrypted(String engine)
    {
        if (CStringUtil.isEmpty(engine))
        {
            return false;
        }
        // The engine name matches in any case; any engine other than aes throws instead of being
        // stored as plain text.
        if (!CStringUtil.equalsIgnoreCase(ENGINE_AES, engine))
        {
            throw new RuntimeException("unsupported engine: " + engine);
        }
        return true;
    }
}
