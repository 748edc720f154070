/*
 * Resolves message keys to localized text through one static instance. Registered resource base
 * paths are combined with a per-locale chain of LocalePropertyMessages, which is searched from the
 * most specific locale to the root one. The default locale comes from the nl system property or
 * the JVM default, and the built-in messages resource is registered during class initialisation.
 * Chains are built lazily on first use of a locale and receive later registrations as they happen.
 */
package com.norrolix.common.i18n;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.resource.i18n.MessagesDummy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide message lookup over a single shared instance; its maps are plain HashMap and
 * ArrayList, locked only while a locale's chain is looked up.
 */
public class Messages {

    private static final Log log = LogFactory.getLog(Messages.class);

    private static final String PACKAGE1 = MessagesDummy.class.getPackage().getName();

    private static Messages instance = new Messages();

    private List<String> resourceUrlList = new ArrayList<String>();

    private Map<String, Class<?>> urlClassMap = new HashMap<String, Class<?>>();

    private Map<Locale, List<LocalePropertyMessages>> locale2LocaleMessagesListMap = new HashMap<Locale, List<LocalePropertyMessages>>();

    private boolean returnNull = false;

    private Locale defaultLocale;

    private Messages() {

        // A value such as zh_CN splits at the first underscore into language zh and country CN; a
        // value without an underscore, such as en, becomes the language with an empty country.
        String nl = System.getProperty("nl");
        if (nl != null) {
            String language = null;
            String country = null;
            if (nl.indexOf('_') != -1) {
                language = nl.substring(0, nl.indexOf('_'));
                country = nl.substring(nl.indexOf('_') + 1);
            } else {
                language = nl;
                country = "";
            }
            defaultLocale = new Locale(language, country);
        } else {
            defaultLocale = Locale.getDefault();
        }

        // A package a.b.c gives /a/b/c/messages; the leading slash makes the class loader resolve
        // it from the classpath root.
        String messagesUrl = "/" + PACKAGE1.replace(".", "/") + "/messages";
        this.doRegisterResource(messagesUrl);
    }

    /**
     * Existing chains are kept; the new default's chain is built on its first lookup.
     */
    public static final void setDefaultLocale(Locale defaultLocale) {
        Messages.instance.defaultLocale = defaultLocale;
    }

    public static final Locale getDefaultLocale() {
        return Messages.instance.defaultLocale;
    }

    public static final void setReturnNull(boolean returnNull) {
        Messages.instance.returnNull = returnNull;
    }

    public static final boolean isReturnNull() {
        return Messages.instance.returnNull;
    }

    public static final void registerResource(String url) {
        Messages.instance.doRegisterResource(url);
    }

    /**
     * Registers a resource that is loaded through the given class, for a resource that this
     * class's loader cannot see.
     */
    public static final void registerResource(String url, Class<?> clazz) {
        // The class is stored before registering so that the loading loops find it. It is replaced
        // even when the url is already registered, and then it affects only chains built later for
        // new locales.
        Messages.instance.urlClassMap.put(url, clazz);
        Messages.instance.doRegisterResource(url);
    }

    /**
     * Leaves the url-to-class map, the default locale and the returnNull flag as they are. The
     * built-in resource is cleared too, so every key misses until resources are registered again.
     */
    public static void destroy() {
        Messages.instance.resourceUrlList.clear();
        Messages.instance.locale2LocaleMessagesListMap.clear();
    }

    public static final String getMessage(String key) {
        return getMessage(key, null, null);
    }

    public static final String getMessage(String key, Object[] args) {
        return getMessage(key, args, null);
    }

    public static final String getMessage(String key, String arg) {
        return getMessage(key, new Object[] { arg }, null);
    }

    public static final String getMessage(String key, Locale locale) {
        return getMessage(key, null, locale);
    }

    /**
     * @param locale
     *            允许为null,为null时使用默认语言
     */
    public static final String getMessage(String key, Object[] args, Locale locale) {
        return Messages.instance.doGetMessage(key, args, locale);
    }

    protected void doRegisterResource(String url) {
        if (resourceUrlList.contains(url))
            return;
        resourceUrlList.add(url);

        // Chains that already exist load the new resource at once; a chain built later picks it up
        // from resourceUrlList.
        for (List<LocalePropertyMessages> localeMessagesList : locale2LocaleMessagesListMap.values()) {
            for (LocalePropertyMessages localeMessages : localeMessagesList) {
                localeMessages.registerResource(url, urlClassMap.get(url));
            }
        }
        getLocaleMessagesList(defaultLocale);
    }

    protected String doGetMessage(String key, Object[] args) {
        return doGetMessage(key, args, defaultLocale);
    }

    private String doGetMessage(String key, Object[] args, Locale locale) {
        Locale lo = locale;
        if (lo == null) {
            lo = defaultLocale;
        }
        String message = null;

        // The first non-null text in the chain wins, so a key in the zh_CN file hides the same key
        // in the zh or root file.
        List<LocalePropertyMessages> localeMessagesList = getLocaleMessagesList(lo);
        for (LocalePropertyMessages localeMessages : localeMessagesList) {

            message = localeMessages.getMessage(key, args);
            if (message != null) {
                break;
            }
        }

        if (message == null) {
            if (log.isDebugEnabled()) {
                log.debug("Can't find value for key:" + key);
            }
            if (returnNull) {
                return null;
            }
            // Unless returnNull is set, a missing key a.b is returned as ???a.b???, which makes
            // the gap visible in output.
            message = "???" + key + "???";
        }
        return message;
    }

    private synchronized List<LocalePropertyMessages> getLocaleMessagesList(Locale locale) {
        List<LocalePropertyMessages> localeMessagesList = locale2LocaleMessagesListMap.get(locale);
        if (localeMessagesList == null) {
            List<Locale> localeList = getLocaleList(locale);
            localeMessagesList = new ArrayList<LocalePropertyMessages>(localeList.size());

            for (Locale l : localeList) {

                LocalePropertyMessages localeMessages = new LocalePropertyMessages(l);
                for (String resourUrl : resourceUrlList) {
                    localeMessages.registerResource(resourUrl, urlClassMap.get(resourUrl));
                }
                localeMessagesList.add(localeMessages);
            }
        }
        // Runs on every call, storing the same list again when it already existed.
        locale2LocaleMessagesListMap.put(locale, localeMessagesList);
        return localeMessagesList;
    }

    private List<Locale> getLocaleList(Locale locale) {

        List<Locale> localeList = new ArrayList<Locale>(4);
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        // For zh_CN the list is zh_CN, zh_CN, zh_CN, zh and the root locale. Equal entries each
        // get their own LocalePropertyMessages and load the same file again, and the root entry
        // loads the unsuffixed base file.
        localeList.add(locale);
        localeList.add(new Locale(language, country, variant));
        localeList.add(new Locale(language, country, ""));
        localeList.add(new Locale(language, "", ""));
        localeList.add(new Locale("", "", ""));
        return localeList;
    }

}
