package com.norrolix.common.osgi;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.osgi.service.urlconversion.URLConverter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Static helpers over the extension registry and OSGi services; the PackageAdmin-based lookups
 * quietly return null or false when no bundle context or service is present.
 */
public class OsgiUtil
{
    /**
     * the bundle context of plugin.
     */
    static BundleContext              bundleContext        = null;

    /**
     * package administration service tracker.
     */
    static ServiceTracker             packageAdminTracker  = null;

    /**
     * <p>
     * Contains tracker service classes used to resolve a protocol to a local URL.
     * Each element in this map refers to a ServiceTracker, indexed by protocol.
     * </p>
     * <p>
     * This is used in conjunction with the
     * org.eclipse.osgi.service.urlconversion.URLConverter service.
     * </p>
     */
    static HashMap<String, ServiceTracker> urlTrackers          = new HashMap<String, ServiceTracker>();

    /**
     * <p>
     * Returns an array of Class objects (one per configuration element) contributed to
     * the given extension point. For each configuration element associated with that
     * extension point, the class named by parameter attributeName is loaded and
     * placed in the array. In the case of elements which do not define a valid
     * class, the stack trace is printed and the element is ignored.
     * </p>
     * <p>
     * Each element is queried for the symbolic name of its contributor, from which the
     * <code>bundle</code> object is obtained using <code>getBundle(String)</code>. The
     * named class is loaded from this bundle and an array of all such loaded classes is
     * constructed. If no bundle is found for an element, the element is ignored.
     * </p>
     * 
     * @param extensionPointId
     *            The extension point ID to load.
     * @param attributeName
     *            Name of the class attribute in the extension configuration
     *            element.
     * @return an array of Class objects, one for each configuration element
     *         within the given extension
     */
    public static final Class<?>[] getExtensionClasses(final String extensionPointId,
            final String attributeName) {
        /*
         * Get the registry object.
         */
        final IExtensionRegistry registry = RegistryFactory.getRegistry();

        /*
         * Get the extension point. Return if null.
         */
        final IExtensionPoint extensionPoint = registry
                .getExtensionPoint(extensionPointId);
        // An unknown extension point gives an empty array, never null, so callers can iterate
        // directly.
        if (extensionPoint == null) {
            return new Class[0];
        }

        /*
         * Get the extension from the extension point.
         */
        final IExtension[] extensions = extensionPoint.getExtensions();

        /*
         * For each extension, get the configuration array.
         */
        final ArrayList<Class<?>> results = new ArrayList<Class<?>>();
        
        for (IExtension extension : extensions) {
            final IConfigurationElement[] elements = extension
                    .getConfigurationElements();
            
            for (IConfigurationElement element : elements) {
                /*
                 * Check the bundle. Skip the element if a bundle with that name
                 * could not be found. getBundle(String) will return null if
                 * bundle is not installed.
                 * 
                 * Get the bundle symbolic name
                 */
                String bundleSymbolName = element.getContributor().getName();
                // The class is loaded through the contributing bundle's class loader, because that
                // bundle may see the class where this one cannot.
                Bundle bundle = getBundle(bundleSymbolName);
                if (bundle != null) { // null means bundle not found
                    // Any failure to load an element's class is printed and skipped, so one bad
                    // contribution does not drop the rest.
                    try {
                        final Class<?> clazz = bundle.loadClass(element
                                .getAttribute(attributeName));
                        results.add(clazz);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Classes come out in registry order, one per element that loaded; elements whose
        // contributor bundle was not found are skipped.
        return results.toArray(new Class[results.size()]);
    }
    
    /**
     * 获得ExtensionElement对象
     */
    public static final Object[] getExtensionElements(final String extensionPointId) {
        final IExtensionRegistry registry = RegistryFactory.getRegistry();
        final IExtensionPoint extensionPoint = registry
                .getExtensionPoint(extensionPointId);
        if (extensionPoint == null) {
            // Results are IConfigurationElement instances typed as Object; the element helpers
            // below cast back to that type.
            return new IConfigurationElement[0];
        }
        final IExtension[] extensions = extensionPoint.getExtensions();
        final ArrayList<IConfigurationElement> results = new ArrayList<IConfigurationElement>();
        for (final IExtension extension : extensions) {
            final IConfigurationElement[] elements = extension
                    .getConfigurationElements();
            for (final IConfigurationElement element : elements) {
                results.add(element);
            }
        }
        return results.toArray(new IConfigurationElement[results.size()]);
    }

    /**
     * 获得Element的属性值
     */
    public static final Map<String,String> getElementAttributes(final Object element) {
        final HashMap<String,String> attributes = new HashMap<String,String>();
        // Any argument not taken from getExtensionElements or getExtensionElementChildren fails
        // this cast with ClassCastException.
        IConfigurationElement e = (IConfigurationElement) element;
        // One map entry per declared attribute; the HashMap keeps no attribute order.
        for (final String name : e.getAttributeNames()) {
            attributes.put(name, e.getAttribute(name));
        }
        return attributes;
    }
    
    /**
     * 获得element的文本值
     */
    public static final String getExtensionElementValue(final Object element) {
        return ((IConfigurationElement) element).getValue();
    }

    /**
     * 获得element的子节点
     */
    public static final Object[] getExtensionElementChildren(final Object element) {
        return ((IConfigurationElement) element).getChildren();
    }
    
    /**
     * 获得element的指定名称的子节点
     */
    public static final Object[] getExtensionElementChildren(final Object element,
            final String name) {
        return ((IConfigurationElement) element).getChildren(name);
    }


    /**
     * <p>
     * Retrieves the bundle (plugin or fragment) that contributed the
     * given configuration element. Uses the
     * org.osgi.service.packageadmin.PackageAdmin service.
     * </p>
     * 
     * @param element
     *            The configuration element.
     * @return the bundle object if possible; <code>null</code> otherwise.
     */
    public static Bundle getBundle(final Object element) {
        String bundleSymbolName = ((IConfigurationElement)element).getContributor().getName();
        return getBundle(bundleSymbolName);
    }
    
    /**
     * 返回bundle名称bundle
     */
    public static Bundle getBundle(final String symbolicName) {
        /*
         * Get package administration service.
         */
        final PackageAdmin packageAdmin = getPackageAdmin();
        // No bundle context or no registered PackageAdmin service means no bundle can be found.
        if (packageAdmin == null) {
            return null;
        }
        final Bundle[] bundles = packageAdmin.getBundles(symbolicName, null);
        if (bundles == null) {
            return null;
        }

        // PackageAdmin lists matching bundles highest version first, so this picks the newest one
        // that is at least resolved.
        for (int i = 0; i < bundles.length; i++) {
            // Excludes bundles that are only INSTALLED or UNINSTALLED; RESOLVED, STARTING,
            // STOPPING and ACTIVE bundles pass.
            if ((bundles[i].getState() & (Bundle.UNINSTALLED | Bundle.INSTALLED)) == 0) {
                return bundles[i];
            }
        }
        return null;
    }

    /**
     * <p>
     * Return all currently installed and resolved fragments of the specified
     * host bundle or <code>null</code> if no fragments are installed or the
     * bundle is not a host bundle.
     * </p>
     * 
     * @param bundle
     *            The host bundle.
     * @return all fragments attached to the given host
     */
    public Bundle[] getFragments(final Bundle bundle) {
        /* Get package administration service */
        final PackageAdmin packageAdmin = getPackageAdmin();
        if (packageAdmin == null) {
            return null;
        }
        return packageAdmin.getFragments(bundle);
    }

    /**
     * <p>
     * Returns <code>true</code> if the given bundle has been installed as a
     * fragment.
     * </p>
     * 
     * @param bundle
     *            The bundle.
     * @return <code>true</code> for fragments, <code>false</code> otherwise.
     */
    public boolean isFragment(final Bundle bundle) {
        /* Get package administration service. */
        final PackageAdmin packageAdmin = getPackageAdmin();
        if (packageAdmin == null) {
            return false;
        }
        // getBundleType returns a bit mask, so the fragment bit is tested on its own.
        if ((packageAdmin.getBundleType(bundle) & PackageAdmin.BUNDLE_TYPE_FRAGMENT) > 0) {
            return true;
        }
        return false;
    }

    /**
     * <p>
     * Return all currently installed and resolved hosts to which the given
     * fragment bundle is attached or <code>null</code> if there are no hosts
     * installed that this fragment bundle is attached to. If the specified
     * bundle is not a fragment then <code>null</code> is also returned.
     * </p>
     * 
     * @param bundle
     *            The fragment bundle.
     * @return the bundles to which the fragment is attached
     */
    public Bundle[] getHosts(final Bundle bundle) {
        /* Get package administration service. */
        final PackageAdmin packageAdmin = getPackageAdmin();
        if (packageAdmin == null) {
            return null;
        }
        return packageAdmin.getHosts(bundle);
    }

    /**
     * <p>
     * Retrieve the package administration service, creating and opening its
     * service tracker on first use.
     * </p>
     * 
     * @return the package administration service, or <code>null</code> if there
     *         is no bundle context.
     */
    private static PackageAdmin getPackageAdmin() {
        // The tracker is opened once and then reused; getService can still return null while no
        // PackageAdmin is registered.
        if (packageAdminTracker == null) {
            if (bundleContext == null) {
                return null;
            }
            /*
             * Create the service tracker and start tracking.
             */
            packageAdminTracker = new ServiceTracker(bundleContext,
                    PackageAdmin.class.getName(), null);
            packageAdminTracker.open();
        }
        return (PackageAdmin) packageAdminTracker.getService();
    }

    /**
     * Returns the local form of the given url.
     * 
     * @param url
     *            a url that is possibly using a protocol other than a file
     * @return the resolved URL, or the given url if no converter is available
     * @exception IOException
     *                if the url cannot be resolved
     */
    public static URL toLocalURL(final URL url) throws IOException {
        final URLConverter converter = getURLConverter(url);
        return converter != null ? converter.resolve(url) : url;
    }

    /**
     * Returns a URL converter for the given URL.
     * 
     * @param url
     *            the url that needs to be converted to a local form
     * @return a converted which can resolve the URL or <code>null</code>.
     */
    public static URLConverter getURLConverter(final URL url) {
        // Rejected up front because the protocol is needed as the cache key and inside the filter.
        if (url == null) {
            throw new IllegalArgumentException("url is null");//$NON-NLS-1$
        }
        final String protocol = url.getProtocol();
        // perform quick lookup on local cache of tracker services
        URLConverter result = null;
        ServiceTracker tracker;
        // Lookup, creation and caching happen under one lock, so concurrent callers for a protocol
        // share a single tracker.
        synchronized (urlTrackers) {
            tracker = urlTrackers.get(protocol);
            if (tracker == null) {
                // For protocol "bundleentry" the filter is
                // "(&(objectClass=org.eclipse.osgi.service.urlconversion.URLConverter)(protocol=bundleentry))".
                final String FILTER_PREFIX = "(&(objectClass=" //$NON-NLS-1$
                        + URLConverter.class.getName() + ")(protocol="; //$NON-NLS-1$
                final String FILTER_SUFFIX = "))"; //$NON-NLS-1$
                Filter filter = null;
                try {
                    filter = bundleContext.createFilter(FILTER_PREFIX + protocol
                            + FILTER_SUFFIX);
                } catch (final InvalidSyntaxException e) {
                    //we have constructed the filter above -- it should be valid
                    return null;
                }
                tracker = new ServiceTracker(bundleContext, filter, null);
                tracker.open();
                urlTrackers.put(protocol, tracker);
            }
            // Null while no converter for this protocol is registered; toLocalURL then returns the
            // URL unchanged.
            result = (URLConverter) tracker.getService();
        }
        return result;
    }

    /**
     * <p>
     * Closes all the URL converter service trackers.
     * </p>
     */
    static void closeURLTrackerServices() {
        synchronized (urlTrackers) {
            if (!urlTrackers.isEmpty()) {
                for (String protocol : urlTrackers.keySet()) {
                    final ServiceTracker tracker = urlTrackers.get(protocol);
                    tracker.close();
                }
                // A fresh map is assigned after closing the trackers, so the next lookup for each
                // protocol opens a new tracker.
                urlTrackers = new HashMap<String, ServiceTracker>();
            }
        }
    }

}
