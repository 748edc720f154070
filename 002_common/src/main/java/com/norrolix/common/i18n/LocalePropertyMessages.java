/*
 * Holds the message properties of a single locale and looks up and formats text by key. For each
 * registered base path it loads one classpath file, named by adding this locale's suffix, and
 * keeps it in a map keyed by that base path. Messages builds chains of these objects running from
 * a specific locale to the root one.
 */
package com.norrolix.common.i18n;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * @description 根据语言环境获取文本信息
 */
class LocalePropertyMessages {

    private static final Log log = LogFactory.getLog(LocalePropertyMessages.class);

    private Locale locale;

    /**
     * Keyed by the base path as registered, not by the full file name.
     */
    private Map<String, Properties> urlResourceMap = new HashMap<String, Properties>();

    public LocalePropertyMessages(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * The first registration of a url wins; later calls with the same url do nothing. The file is
     * loaded through clazz, or through this class when clazz is null.
     */
    public void registerResource(String url, Class<?> clazz) {
        if (urlResourceMap.containsKey(url))
            return;

        Properties props = new Properties();
        // For base path /a/messages and locale zh_CN the name is /a/messages_zh_CN.properties; for
        // the root locale the suffix is empty, giving /a/messages.properties.
        String name = url + getLocaleSuffix(locale) + ".properties";
        InputStream stream = (clazz != null ? clazz : getClass()).getResourceAsStream(name);
        // A missing file stores nothing, so a later call with the same path tries to load it
        // again.
        if (stream == null)
            return;
        try {
            props.load(stream);
        } catch (IOException e) {
            // A read error leaves an empty Properties that is still stored, marking the path as
            // registered with no keys.
            props.clear();
            if (log.isDebugEnabled())
                log.debug(e.getMessage(), e);
        } finally {
            if (stream != null)
                IOUtil.closeQuietly(stream);
        }
        urlResourceMap.put(url, props);
    }

    public void removeResource(String url) {
        urlResourceMap.remove(url);
    }

    private String getLocaleSuffix(Locale locale) {
        Locale lo = locale;
        if (lo == null)
            throw new NullPointerException();
        String language = lo.getLanguage();
        if (language == null)
            language = "";
        String country = lo.getCountry();
        if (country == null)
            country = "";
        // Only language and country decide whether a suffix exists; a locale with just a variant
        // yields no suffix.
        if ((language.length() < 1) && (country.length() < 1))
            return "";

        StringBuilder sb = new StringBuilder(32);
        if (language.length() > 0) {
            sb.append('_');
            sb.append(language.toLowerCase());
        }
        if (country.length() > 0) {
            sb.append('_');
            sb.append(country.toUpperCase());
        }
        String variant = lo.getVariant();
        if ((variant != null) && (variant.length() > 0)) {
            sb.append('_');
            sb.append(variant);
        }
        return sb.toString();
    }

    public String getMessage(String key) {
        return getMessage(key, null);
    }

    public String getMessage(String key, Object[] args) {
        String message = null;
        // HashMap iteration order is unspecified, so when two registered files define the same
        // key, registration order does not decide which text is returned.
        for (Properties props : urlResourceMap.values()) {
            message = props.getProperty(key);
            if (message != null) {
                break;
            }
        }
        // Without arguments the text is returned raw and MessageFormat quoting is not applied, so
        // It''s keeps both apostrophes.
        if (message == null || args == null || args.length == 0)
            return message;
        try {

            MessageFormat format = new MessageFormat(message);
            return format.format(args);

        } catch (RuntimeException e) {

            if (log.isDebugEnabled()) {
                log.debug("Can't format text \"" + message + "\" with args " + args, e);
            }
            return message;
        }
    }
}
